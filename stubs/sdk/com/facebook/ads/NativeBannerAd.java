package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
