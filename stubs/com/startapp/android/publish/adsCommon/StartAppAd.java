// Stand-in for the StartApp SDK (an ad service, not rebuilt here): only what the app calls.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** A full-screen ad or rewarded video: ready from a filled answer until it is shown. */
public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC, REWARDED_VIDEO
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdMode mode;
    private AdEventListener listener;
    private VideoListener videoListener;
    private boolean ready;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            ready = StartAppStandIn.hasAd;
            if (ready) {
                listener.onReceiveAd(StartAppAd.this);
            } else {
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        }
    };

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        this.mode = mode;
        this.listener = listener;
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only adDisplayed is called; adHidden and adClicked never follow as they do in the real SDK.
     */
    public void showAd(AdDisplayListener displayListener) {
        if (ready) {
            ready = false;
            displayListener.adDisplayed(this);
        } else {
            displayListener.adNotDisplayed(this);
        }
    }

    /** Shows the ready ad; a rewarded video is played to its end. */
    public void showAd() {
        // No video plays; a ready rewarded ad reports completion at once, where the real SDK
        // reports it only after the video ends.
        if (ready) {
            ready = false;
            if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
                videoListener.onVideoCompleted();
            }
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * These lifecycle calls do nothing here.
     */
    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
