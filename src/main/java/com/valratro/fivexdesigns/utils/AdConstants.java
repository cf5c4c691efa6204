/*
 * Holds fixed values of the ad module, and reads from the stored preferences whether interstitial
 * mode is on.
 */
package com.valratro.fivexdesigns.utils;

import android.content.Context;

/**
 * Fixed values of the ad module.
 */
public final class AdConstants {

    /** Device ids that AdMob requests mark as test devices. */
    public static final String TEST_DEVICE_GENYMOTION = "YOUR_GENYMOTION_TEST_DEVICE_ID";
    public static final String TEST_DEVICE_REALMOTION = "YOUR_REAL_TEST_DEVICE_ID";

    /** A dd-MM-yyyy date long past, so that the first rewarded-video check sees a day elapsed. */
    public static final String LAST_USER_UPDATE_DEFAULT = "01-01-2000";

    private AdConstants() {
    }

    /**
     * Reads the stored "interstitial_mode" flag, which stays true until false is stored.
     * FallbackTest shows this flag choosing between the StartApp interstitial and the rewarded
     * video.
     */
    public static boolean isInterstitialMode(Context context) {
        return AdPreferences.getBoolean(context, "interstitial_mode", true);
    }
}
