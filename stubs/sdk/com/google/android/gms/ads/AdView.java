package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Placeholder;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Serves the placeholder banner of the set size, then tells the listener. */
    public void loadAd(AdRequest adRequest) {
        // Never calls onAdFailedToLoad, unlike the real view when no ad fills.
        Placeholder.later(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), "Ad " + adUnitId, adSize.getHeight()));
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
