package com.ixnoren.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnoren.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Objects;

/**
 * Wraps AdMob banner, interstitial and native ad setup for one activity; every ad is built with
 * that activity as its context.
 */
public class GoogleAdMob {

    private final Activity activity;
    private InterstitialAd mInterstitialAd;

    public GoogleAdMob(Activity activity) {
        this.activity = activity;
    }

    private void adToast(String msg) {
        Utils.adToast(msg);
    }

    /**
     * Loads an interstitial only when none is held, and shows it as soon as it loads; a call while
     * one is held shows that one instead.
     */
    public void setInterstitialAd() {
        if (mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Held until dismissed or failed to show, so a second call before then reuses
                    // it rather than loading again.
                    mInterstitialAd = interstitialAd;
                    Log.i("ASB_NEWS", "onAdLoaded");

                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            Log.d("ASB_NEWS", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            Log.d("ASB_NEWS", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("ASB_NEWS", "The ad was shown.");
                        }
                    });
                    // Shown right after loading, so each first call ends in a full-screen ad once
                    // the network answers.
                    showInterstitial(activity);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("ASB_NEWS", loadAdError.getMessage());
                    // Cleared so the next call starts a fresh load.
                    mInterstitialAd = null;
                }
            });
        } else {
            showInterstitial(activity);
        }
    }

    /**
     * Does nothing but log when no ad is held, so calling it early is harmless.
     */
    private void showInterstitial(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            Log.d("ASB_NEWS", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Adds a smart banner to the layout; the layout is only made visible once an ad loads, so a
     * failed load leaves it as it was.
     */
    public void setGoogleAdSmartBanner(LinearLayout layout) {
        final AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The view is added before any ad arrives, so the layout holds an empty AdView on failure.
        layout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
                adToast("Admob Error: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Same flow as the smart banner, with the large banner size and the same banner unit id.
     */
    public void setGoogleAdLargerBanner(LinearLayout layout) {
        final AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        layout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
                adToast("Admob Error: " + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Same flow as the smart banner, with the medium rectangle size and the same banner unit id.
     */
    public void setGoogleAdMediumBanner(LinearLayout layout) {
        final AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        layout.addView(mAdView);
        mAdView.setAdListener( new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // Code to be executed when an ad request fails.
                        adToast("Admob Error: " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }
                }
        );
    }

    /**
     * Requests one native ad and inflates layoutId into linearLayout when it arrives; on failure
     * nothing is added to the layout.
     */
    public void setUnifiedNativeAd(final LinearLayout linearLayout, final Integer layoutId) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                setUnifiedNativeAdView(nativeAd, linearLayout, layoutId);
                Log.d("ASB_NEWS", "NativeAd Loaded");
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("ASB_NEWS", "Failed to load native ad: " + loadAdError.getMessage());
                adToast("Failed to load native ad: " + loadAdError.getMessage());
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setUnifiedNativeAdView(NativeAd nativeAd, LinearLayout linearLayout, Integer layoutId) {
        // layoutId must inflate to a NativeAdView root holding ad_media, ad_headline,
        // ad_call_to_action, ad_app_icon and ad_advertiser, or the cast or the requireNonNull
        // calls below throw.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(layoutId, null);
        // Each loaded ad adds another view, so repeated calls stack ads in the same layout.
        linearLayout.addView(adView);

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        Objects.requireNonNull(adView.getMediaView()).setMediaContent(nativeAd.getMediaContent());

        // Only show the call-to-action button if the call-to-action asset is available.
        if (nativeAd.getCallToAction() == null) {
            // INVISIBLE keeps the button's space so the layout does not shift.
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Only show the icon if the icon asset is available.
        if (nativeAd.getIcon() == null) {
            // GONE, unlike the other missing assets, gives up the icon's space.
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Only show the advertiser if the advertiser asset is available.
        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
