package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import standin.Placeholder;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Always loads; the real SDK calls onAdFailedToLoad when no ad fills.
        Placeholder.later(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the full-screen placeholder; closing it reports the dismissal. */
    public void show(Activity activity) {
        Placeholder.fullScreen(activity, "Ad " + adUnitId, () -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
