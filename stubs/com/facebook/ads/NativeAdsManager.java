// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

/** Loads native ads; each request gets one answer on the main looper. */
public class NativeAdsManager {

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (FacebookStandIn.hasAd) {
                listener.onAdsLoaded();
            } else {
                listener.onAdError(new AdError(FacebookStandIn.NO_FILL));
            }
        }
    };

    /**
     * All arguments are ignored; the real manager asks for up to numAdsRequested ads for this
     * placement.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A call while a request is pending joins that request. */
    public void loadAds() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    /**
     * The cache flags are ignored.
     */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        loadAds();
    }
}
