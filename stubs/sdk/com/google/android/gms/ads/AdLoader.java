package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import standin.Placeholder;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Serves one placeholder native ad to the listener given to forNativeAd. */
    public void loadAd(AdRequest adRequest) {
        Placeholder.later(() -> {
            // Always succeeds; the real loader calls onAdFailedToLoad when no ad is served.
            builder.nativeListener.onNativeAdLoaded(new NativeAd("Ad " + builder.adUnitId, "Open", "Advertiser"));
            if (builder.adListener != null) builder.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
