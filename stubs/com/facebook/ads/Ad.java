// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

/** An ad that the network answers for. */
public interface Ad {
}
