package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads, which no registry here serves: the members this app calls. */
public final class AdSize {
    /**
     * Fixed at 50 here; the real height varies with screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize LARGE_BANNER = new AdSize(100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
