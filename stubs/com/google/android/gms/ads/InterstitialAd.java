// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: loaded from a filled answer until it is shown. */
public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            loaded = AdMobStandIn.hasAd;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdMobStandIn.ERROR_CODE_NO_FILL);
            }
        }
    };

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit ID is ignored; the real SDK needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * No ad appears, and the ad never closes; only onAdOpened is heard.
     */
    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onAdOpened();
        }
    }
}
