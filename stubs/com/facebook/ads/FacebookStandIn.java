// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

/**
 * The stand-in network's one switch: whether it has an ad to give. Off, since no ad server can be
 * reached here; only a test's or a try's own call turns it on.
 */
public final class FacebookStandIn {

    public static boolean hasAd = false;

    static final String NO_FILL = "No fill";

    private FacebookStandIn() {
    }
}
