// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The loaded native ads of a manager, shown as a plain view. */
public class NativeAdScrollView extends View {

    /**
     * This view draws nothing; the real view shows the manager's ads.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
