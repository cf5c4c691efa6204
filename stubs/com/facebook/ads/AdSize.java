// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

/** A banner's height in dp; its width fills the slot. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
