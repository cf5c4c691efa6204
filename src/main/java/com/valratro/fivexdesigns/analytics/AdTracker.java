/*
 * Turns each ad event into one debug log line under the tag AdTracker.
 */
package com.valratro.fivexdesigns.analytics;

import android.content.Context;

import com.valratro.fivexdesigns.utils.AdLogger;

/**
 * Records every ad event as one log line under the tag "AdTracker": category, action and label.
 */
public final class AdTracker {

    private static final String TAG = "AdTracker";

    private AdTracker() {
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        // Written as "category | action | label"; AdTestCase.events reads these lines back by this
        // tag and splits them on this separator.
        AdLogger.log(TAG, category + " | " + action + " | " + label);
    }
}
