package com.facebook.ads;

import android.content.Context;

import standin.Placeholder;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Never calls onError; the real SDK does when loading fails.
        Placeholder.later(() -> {
            loaded = true;
            adListener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the full-screen placeholder; closing it reports the dismissal. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        Placeholder.fullScreen(context, "Ad " + placementId, () -> adListener.onInterstitialDismissed(this));
        adListener.onInterstitialDisplayed(this);
        return true;
    }
}
