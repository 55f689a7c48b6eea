package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Placeholder;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Serves the placeholder banner, then tells the listener. */
    public void loadAd() {
        // Never calls onError; the real SDK does when loading fails.
        Placeholder.later(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), "Ad " + placementId, adSize.getHeight()));
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }
}
