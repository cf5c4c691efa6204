// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

import java.util.EnumSet;

public final class NativeAd {

    private NativeAd() {
    }

    /** The parts of a native ad that are cached before it is shown. */
    public enum MediaCacheFlag {
        ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
