// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

/** A banner's size in dp; a width of -1 fills the slot. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
