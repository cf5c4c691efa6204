// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner. */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
