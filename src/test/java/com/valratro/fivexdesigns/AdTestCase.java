/*
 * Base for the Robolectric tests of the ad activity. Tests store any settings in the default
 * SharedPreferences before calling start(), since the activity reads them as it is created.
 * Helpers then drive the main looper, read tracked events back from the log, and find the banner
 * slot, the native slot and the latest dialog.
 */
package com.valratro.fivexdesigns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.FacebookStandIn;
import com.fivex.stylish.saree.photo.editor.MainActivity;
import com.fivex.stylish.saree.photo.editor.R;
import com.google.android.gms.ads.AdMobStandIn;
import com.startapp.android.publish.adsCommon.StartAppStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the host does, with every stand-in network off until a test turns it on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestCase {

    /**
     * Set by start(), so both point at the newest activity when a test starts one more than once.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * The hasAd flags are static and would carry over from an earlier test, so each test clears
     * them before it runs.
     */
    @Before
    public void networksOff() {
        FacebookStandIn.hasAd = false;
        AdMobStandIn.hasAd = false;
        StartAppStandIn.hasAd = false;
    }

    protected SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts MainActivity and lets the ads that it sets going answer. */
    protected MainActivity start() {
        // setup() runs create, start, resume and visible, so onCreate's banner and native requests
        // are sent here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tracked events whose text holds the given part, as "network | label". */
    protected List<String> events(String part) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdTracker")) {
            // Matching is by substring, so "Banner" picks up both the displayed and the clicked
            // lines.
            if (item.msg.contains(part)) {
                // Dropping the leading category leaves "network | action", for example "Admob |
                // Banner Add Displayed".
                events.add(item.msg.replace("Google Play Store | ", ""));
            }
        }
        return events;
    }

    protected LinearLayout bannerSlot() {
        return activity.findViewById(R.id.adLayout);
    }

    protected FrameLayout nativeSlot() {
        return activity.findViewById(R.id.fl_adplaceholder);
    }

    protected boolean progressShowing() {
        // Only the newest dialog is looked at, so an older dialog still open behind it is not
        // seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Runs the call the given number of times without idling in between, so any ads requested
     * answer only at the next idle.
     */
    protected void calls(Runnable call, int times) {
        for (int i = 0; i < times; i++) {
            call.run();
        }
    }
}
