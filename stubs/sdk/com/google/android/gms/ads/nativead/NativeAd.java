package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class NativeAd {
    private final String headline;
    private final String callToAction;
    private final String advertiser;

    /**
     * The SDK's NativeAd is abstract and only comes from an AdLoader; this stub is built directly
     * from three strings.
     */
    public NativeAd(String headline, String callToAction, String advertiser) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /** The placeholder ad has no icon. */
    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent(headline);
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
