// Stand-in for the StartApp SDK (an ad service, not rebuilt here): only what the app calls.
package com.startapp.android.publish.adsCommon;

/**
 * The stand-in network's one switch: whether it has an ad to give. Off, since no ad server can be
 * reached here; only a test's or a try's own call turns it on.
 */
public final class StartAppStandIn {

    public static boolean hasAd = false;

    private StartAppStandIn() {
    }
}
