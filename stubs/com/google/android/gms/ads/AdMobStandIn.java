// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

/**
 * The stand-in network's one switch: whether it has an ad to give. Off, since no ad server can be
 * reached here; only a test's or a try's own call turns it on.
 */
public final class AdMobStandIn {

    public static boolean hasAd = false;

    /** The error code of an answer without an ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdMobStandIn() {
    }
}
