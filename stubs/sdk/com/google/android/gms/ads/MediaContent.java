package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class MediaContent {
    private final String description;

    public MediaContent(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
