/*
 * Sends the ad module's messages to logcat. Ordinary lines go at debug level under the caller's
 * tag; exceptions go at error level, with their stack trace, under AdLogger.
 */
package com.valratro.fivexdesigns.utils;

import android.util.Log;

/**
 * Writes the ad module's log lines and errors through android.util.Log.
 */
public final class AdLogger {

    private static final String TAG = "AdLogger";

    private AdLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "Exception", e);
    }

    public static void logError(Exception e) {
        Log.e(TAG, "Error", e);
    }
}
