package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import standin.Placeholder;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Placeholder.later(() -> adListener.onAdLoaded(this));
    }

    public String getAdvertiserName() {
        return "Ad " + placementId;
    }

    /**
     * Always true here; a real ad reports whether it has one.
     */
    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** The placeholder has no icon to show; a tap on the ad counts as a click. */
    public void registerViewForInteraction(View view, ImageView iconView) {
        view.setOnClickListener(v -> adListener.onAdClicked(this));
    }
}
