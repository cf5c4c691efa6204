// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

public final class NativeAdView {

    private NativeAdView() {
    }

    /** The height of the native layout. */
    public enum Type {
        HEIGHT_100
    }
}
