// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A plain view for one ad, answered later on the main looper; a click opens it. */
public abstract class BaseAdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (AdMobStandIn.hasAd) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdMobStandIn.ERROR_CODE_NO_FILL);
            }
        }
    };

    BaseAdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        // AUTO_HEIGHT is -2, so it is clamped to a height of 0 here; the real SDK sizes such a
        // banner to the screen.
        setMinimumHeight(Math.max(0, Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored.
     */
    public void loadAd(AdRequest adRequest) {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacks(answer);
    }
}
