package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.Placeholder;

/** Stand-in for the Taboola SDK, which no registry here serves: the members this app calls. */
public class TaboolaWidget extends FrameLayout {
    private String publisher, pageType, pageUrl, placement, mode, targetType;

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    /**
     * The argument is ignored in this stub, while the Taboola SDK uses it to let the widget
     * intercept scrolling.
     */
    public TaboolaWidget setInterceptScroll(boolean interceptScroll) {
        return this;
    }

    /** Shows a placeholder feed that names the placement it was asked for. */
    public void fetchContent() {
        Placeholder.later(() -> {
            removeAllViews();
            addView(Placeholder.view(getContext(), "Taboola " + placement + " (" + mode + ", " + targetType
                    + ") for " + publisher + " on " + pageType + " " + pageUrl, 120));
        });
    }
}
