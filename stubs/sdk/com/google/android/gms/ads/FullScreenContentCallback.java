package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
