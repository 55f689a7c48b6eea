package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
