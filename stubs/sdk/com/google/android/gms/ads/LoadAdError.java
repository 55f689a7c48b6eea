package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
