/*
 * Each public method builds one Audience Network ad from an ad unit id kept in string resources,
 * gives it a listener and starts the load, so every result arrives later through a listener
 * callback. The interstitial is the only ad kept between calls: the field is set when a load
 * starts and cleared on dismiss or error, and this decides whether the next call loads, shows or
 * does nothing. Native banner and native ads share one listener factory, which inflates a layout
 * into the given container once the ad has loaded. Banner and native load errors go to
 * Utils.adToast, while interstitial errors are only logged.
 */
package com.ixnoren.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnoren.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

/**
 * Wraps Facebook Audience Network banner, interstitial and native ad setup for one activity, as
 * GoogleAdMob does for AdMob.
 */
public class FaceBookAd {

    /**
     * Supplies the context, the ad unit ids from string resources and the layout inflater for
     * native ads.
     */
    private final Activity activity;
    /**
     * Null when no interstitial was requested or the last one was dismissed or failed; non-null
     * while one is loading or loaded.
     */
    private InterstitialAd interstitialAd;

    public FaceBookAd(Activity activity) {
        this.activity = activity;
    }

    private void adToast(String msg) {
        Utils.adToast(msg);
    }

    /**
     * Adds a 50 dp banner to the layout; the layout is only made visible once an ad loads.
     */
    public void setFaceBookBanner50Height(LinearLayout layout) {
        // The view is attached before loadAd, so onAdLoaded only has to make the layout visible.
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On error the layout keeps whatever visibility it had.
                adToast("Facebook Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * Loads an interstitial only when none is held, and shows it as soon as it loads.
     */
    public void setInterstitialAd() {
        if (interstitialAd != null) {
            // A call made while the first load is still in flight does nothing, because that
            // load's onAdLoaded will show it.
            if (interstitialAd.isAdLoaded()) interstitialAd.show();
            return;
        }
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d("ASB_NEWS", "The ad was shown.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the field lets the next setInterstitialAd call request a fresh ad
                // instead of reusing the shown one.
                interstitialAd = null;
                Log.d("ASB_NEWS", "The ad was dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is dropped too, so the next call tries again from scratch.
                interstitialAd = null;
                Log.i("ASB_NEWS", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, so callers have no separate show step.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // loadAd returns at once; the listener above receives the outcome.
        interstitialAd.loadAd();
    }

    /**
     * Requests one native banner ad and inflates layoutId into linearLayout when it arrives.
     */
    public void setFacebookNativeBannerAd(LinearLayout linearLayout, Integer layoutId) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.fb_native_banner_id));
        // Uses the same listener as native ads; only layoutId decides which view is inflated.
        nativeBannerAd.setAdListener(nativeAdListener(nativeBannerAd, linearLayout, layoutId));
        nativeBannerAd.loadAd();
    }

    /**
     * Requests one native ad and shows it in linearLayout when it arrives.
     */
    public void setFacebookNativeAd(LinearLayout linearLayout) {
        NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.fb_native_id));
        // Native ads always use the fb_native_banner2 layout, which must hold the same three view
        // ids as any native banner layout.
        nativeAd.setAdListener(nativeAdListener(nativeAd, linearLayout, R.layout.fb_native_banner2));
        nativeAd.loadAd();
    }

    /**
     * Captures the ad, container and layout so that nothing is inflated until the ad has loaded.
     */
    private NativeAdListener nativeAdListener(NativeAdBase nativeAd, LinearLayout linearLayout, Integer layoutId) {
        return new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adToast("Failed to load native ad: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Each successful load adds one more view to linearLayout, so repeated calls on
                // the same container stack their ads.
                setNativeAdView(nativeAd, linearLayout, layoutId);
                Log.d("ASB_NEWS", "NativeAd Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    private void setNativeAdView(NativeAdBase nativeAd, LinearLayout linearLayout, Integer layoutId) {
        // layoutId must hold native_ad_title, native_ad_call_to_action and native_icon_view.
        View adView = activity.getLayoutInflater().inflate(layoutId, linearLayout, false);
        // Inflated with attachToRoot false and then added, so the layout's own params apply within
        // linearLayout.
        linearLayout.addView(adView);
        TextView title = adView.findViewById(R.id.native_ad_title);
        Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        ImageView icon = adView.findViewById(R.id.native_icon_view);
        title.setText(nativeAd.getAdvertiserName());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(nativeAd.getAdCallToAction());
        // The SDK takes over clicks and impressions on adView and draws the ad's icon into the
        // icon view.
        nativeAd.registerViewForInteraction(adView, icon);
    }
}
