package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

import standin.Placeholder;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        removeAllViews();
        addView(Placeholder.view(getContext(), mediaContent.getDescription(), 120));
    }
}
