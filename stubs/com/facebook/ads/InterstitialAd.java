// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: loaded from a filled answer until it is shown. */
public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            loaded = FacebookStandIn.hasAd;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(InterstitialAd.this);
            } else {
                listener.onError(InterstitialAd.this, new AdError(FacebookStandIn.NO_FILL));
            }
        }
    };

    /**
     * Both arguments are ignored; the real SDK requests ads for this placement ID.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Nothing appears, and onInterstitialDismissed never follows, unlike the real SDK, which calls
     * it when the ad is closed.
     */
    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        handler.removeCallbacks(answer);
        loaded = false;
    }
}
