// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner: a plain view as tall as its size, answered later on the main looper. */
public class AdView extends View implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (FacebookStandIn.hasAd) {
                listener.onAdLoaded(AdView.this);
                listener.onLoggingImpression(AdView.this);
            } else {
                listener.onError(AdView.this, new AdError(FacebookStandIn.NO_FILL));
            }
        }
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight(Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper from the static FacebookStandIn.hasAd flag instead of a network
     * request as in the SDK; calling again drops the pending answer.
     */
    public void loadAd() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void destroy() {
        handler.removeCallbacks(answer);
    }
}
