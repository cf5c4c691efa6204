// Stand-in for the StartApp SDK (an ad service, not rebuilt here): only what the app calls.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppStandIn;

/** A banner: a plain view that loads itself once it is attached to a window. */
public class Banner extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerListener listener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (StartAppStandIn.hasAd) {
                listener.onReceiveAd(Banner.this);
            } else {
                listener.onFailedToReceiveAd(Banner.this);
            }
        }
    };

    /**
     * This banner draws nothing, unlike the real one; a click only reaches the listener.
     */
    public Banner(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(Banner.this);
                }
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(answer);
        handler.post(answer);
    }
}
