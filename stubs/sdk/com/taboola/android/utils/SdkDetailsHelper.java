package com.taboola.android.utils;

import android.content.Context;

/** Stand-in for the Taboola SDK, which no registry here serves: the members this app calls. */
public final class SdkDetailsHelper {
    private SdkDetailsHelper() {
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
