/*
 * Checks what mode 5 (StartApp only) shows when processAd is due on every call. With interstitial
 * mode off, a rewarded video plays at most once a day. With interstitial mode on, a StartApp
 * interstitial shows only on a day when a rewarded video has already played. The day is judged
 * from last_user_update_data, which is written when a video plays.
 */
package com.valratro.fivexdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.startapp.android.publish.adsCommon.StartAppStandIn;
import com.valratro.fivexdesigns.utils.AdConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class FallbackTest extends AdTestCase {

    @Test
    public void aRewardedVideoPlaysAtMostOnceADay() {
        // An ad_interval of 1 makes every processAd call due, so each call reaches the choice of
        // fallback.
        settings().edit().putInt("add_data", 5).putBoolean("interstitial_mode", false).putInt("ad_interval", 1).commit();
        StartAppStandIn.hasAd = true;
        start();
        // Clearing the log drops the events from start(), leaving only this call's events.
        ShadowLog.clear();
        activity.processAd();
        idle();
        assertEquals(Arrays.asList("Start App | Rewarded Add Displayed", "Start App | Rewarded Add Clicked"), events("Start App"));
        // Once a video plays, the stored date moves off the default, and that new date is what
        // blocks a second video on the same day.
        assertNotEquals(AdConstants.LAST_USER_UPDATE_DEFAULT, settings().getString("last_user_update_data", AdConstants.LAST_USER_UPDATE_DEFAULT));
        activity.processAd();
        idle();
        // Still two events: the second call on the same day plays nothing.
        assertEquals(2, events("Start App").size());
    }

    @Test
    public void theInterstitialModeAndTheDayPickTheFallback() {
        settings().edit().putInt("add_data", 5).putInt("ad_interval", 1).commit();
        StartAppStandIn.hasAd = true;
        start();
        ShadowLog.clear();
        // A day or more since the last rewarded video: interstitial mode only passes on the back press.
        activity.processAd();
        idle();
        // No StartApp event at all, because the default date is long past.
        assertEquals(Collections.emptyList(), events("Start App"));
        // On the day of a rewarded video, interstitial mode gets a StartApp interstitial.
        settings().edit().putBoolean("interstitial_mode", false).commit();
        activity.processAd();
        idle();
        settings().edit().putBoolean("interstitial_mode", true).commit();
        activity.processAd();
        idle();
        // Index 2 comes right after the rewarded video's displayed and clicked events.
        assertEquals("Start App | Interstitial Add Displayed", events("Start App").get(2));
        // Modes 1 to 4 outside interstitial mode: the back press alone.
        settings().edit().putInt("add_data", 4).putString("google_interstitial_id", "").putBoolean("interstitial_mode", false).commit();
        activity.processAd();
        idle();
        // The count stays at 3, so this call adds no StartApp event.
        assertEquals(3, events("Start App").size());
    }

    @Test
    public void aFailedRewardedVideoIsTrackedUnderStartAppThenFallsBackToItsInterstitial() {
        settings().edit().putInt("add_data", 5).putBoolean("interstitial_mode", false).putInt("ad_interval", 1).commit();
        start();
        ShadowLog.clear();
        activity.processAd();
        idle();
        // With StartApp off, the failed rewarded video is followed by an interstitial try, and
        // both are tracked under Start App.
        assertEquals(Arrays.asList("Start App | Rewarded Failed To ReceiveAd", "Start App | Interstitial Failed To ReceiveAd"), events("Failed To ReceiveAd"));
    }
}
