package com.facebook.ads;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
