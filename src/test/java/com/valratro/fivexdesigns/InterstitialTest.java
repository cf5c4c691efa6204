package com.valratro.fivexdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.ads.FacebookStandIn;
import com.google.android.gms.ads.AdMobStandIn;
import com.startapp.android.publish.adsCommon.StartAppStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class InterstitialTest extends AdTestCase {

    @Test
    public void everyThirdCallShowsAnInterstitialAlternatingNetworks() {
        FacebookStandIn.hasAd = true;
        AdMobStandIn.hasAd = true;
        start();
        // Counts 1 and 2 are not due under the default interval of 3, so no dialog opens.
        calls(activity::processAd, 2);
        assertFalse(progressShowing());
        activity.processAd();
        assertTrue(progressShowing());
        idle();
        assertFalse(progressShowing());
        // previous_load_add_data reads false after the Facebook interstitial and true after the
        // AdMob one, while the two displays alternate between the networks.
        assertFalse(settings().getBoolean("previous_load_add_data", true));
        // Calls 4 and 5 are not due, and call 6 is, since 6 % 3 == 0.
        calls(activity::processAd, 3);
        idle();
        assertEquals(Arrays.asList("Facebook | Interstitial Add Displayed", "Admob | Interstitial Add Displayed"), events("Interstitial Add Displayed"));
        assertTrue(settings().getBoolean("previous_load_add_data", false));
    }

    @Test
    public void aFailureMovesOnByTheInterstitialIdsThenToStartApp() {
        // Mode 2: Facebook first, then AdMob, though AdMob's banner id is empty.
        settings().edit().putInt("add_data", 2).putString("google_banner_id", "").commit();
        start();
        // Every network fails, so each is tried once under its interstitial id and StartApp ends
        // the chain; unlike the banner, nothing is retried.
        calls(activity::processAd, 3);
        idle();
        assertEquals(Arrays.asList("Facebook | Interstitial Failed To ReceiveAd", "Admob | Interstitial Failed To ReceiveAd",
                "Start App | Interstitial Failed To ReceiveAd"), events("Interstitial"));
        assertTrue(settings().getBoolean("previous_load_add_data", false));

        // Mode 1 after an AdMob failure: Facebook, though its banner id is empty.
        settings().edit().putInt("add_data", 1).putBoolean("previous_load_add_data", false)
                .putString("facebook_banner_id", "").commit();
        StartAppStandIn.hasAd = true;
        ShadowLog.clear();
        // ad_count goes from 3 to 6, so the last of these three calls is due again.
        calls(activity::processAd, 3);
        idle();
        assertEquals(Arrays.asList("Admob | Interstitial Failed To ReceiveAd", "Facebook | Interstitial Failed To ReceiveAd",
                "Start App | Interstitial Add Displayed"), events("Interstitial"));
    }

    @Test
    public void progressFollowsShowProgressAndDirectAdd() {
        // With show_progress false, processAd opens no dialog; processDirectAd still opens one
        // while direct_add keeps its default.
        settings().edit().putBoolean("show_progress", false).commit();
        start();
        calls(activity::processAd, 3);
        assertFalse(progressShowing());
        // direct_count reaches 3, the default direct_position, on the third call.
        calls(activity::processDirectAd, 3);
        assertTrue(progressShowing());
        idle();
        settings().edit().putBoolean("show_progress", true).putBoolean("direct_add", false).commit();
        // With direct_add false, no dialog opens, even though the count is still at or above the
        // position.
        calls(activity::processDirectAd, 1);
        assertFalse(progressShowing());
    }

    @Test
    public void aShownDirectAdResetsItsCounterAndAFailedOneIsTriedAgain() {
        start();
        calls(activity::processDirectAd, 3);
        idle();
        // Every network failed, so the count was not reset and stays at 3, which is still due.
        assertEquals(3, settings().getInt("direct_count", 0));
        FacebookStandIn.hasAd = true;
        AdMobStandIn.hasAd = true;
        // Count 4 is still due. The direct ad is served by AdMob here, even though Facebook would
        // also fill.
        activity.processDirectAd();
        idle();
        assertEquals(Collections.singletonList("Admob | Interstitial Add Displayed"), events("Add Displayed"));
        // A shown direct ad resets direct_count to 0.
        assertEquals(0, settings().getInt("direct_count", -1));
    }

    @Test
    public void anIntervalBelowOneShowsOnEveryCall() {
        // An interval of 0 takes the below-1 branch of AdPreferences.isDue, so every call is due.
        settings().edit().putInt("ad_interval", 0).commit();
        FacebookStandIn.hasAd = true;
        AdMobStandIn.hasAd = true;
        start();
        activity.processAd();
        idle();
        activity.processAd();
        idle();
        assertEquals(2, events("Interstitial Add Displayed").size());
    }

    @Test
    public void positionZeroUsesTheCounterAndOtherwiseTheDirectAd() {
        // Position 0 sends processAdByPosition down the counted processAd path, so ad_count grows
        // and direct_count does not.
        settings().edit().putInt("direct_position", 0).commit();
        start();
        calls(activity::processAdByPosition, 3);
        assertEquals(3, settings().getInt("ad_count", 0));
        assertEquals(0, settings().getInt("direct_count", 0));
        // Any other position goes to processDirectAd. The second call reaches 2, which is due, so
        // the dialog shows.
        settings().edit().putInt("direct_position", 2).commit();
        calls(activity::processAdByPosition, 2);
        assertEquals(2, settings().getInt("direct_count", 0));
        assertTrue(progressShowing());
    }

    @Test
    public void startActivityWithAdStartsTheIntentOrProcessesADirectAd() {
        start();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A non-null intent is started for a result with the given request code, and no direct ad
        // is counted.
        activity.startActivityWithAd(activity, intent, 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(intent, started.intent);
        assertEquals(7, started.requestCode);
        assertEquals(0, settings().getInt("direct_count", 0));
        // A null intent starts nothing and counts one direct ad instead.
        activity.startActivityWithAd(activity, null, 7);
        assertEquals(1, settings().getInt("direct_count", 0));
    }

    @Test
    public void noInterstitialIsLoadedWithAdsDisabled() {
        // Every other gate is set to be due at once, so only ad_enabled being false can explain
        // why nothing is requested.
        settings().edit().putBoolean("ad_enabled", false).putInt("ad_interval", 0).putInt("direct_position", 0).commit();
        start();
        activity.processAd();
        activity.processDirectAd();
        activity.processAdByPosition();
        activity.startActivityWithAd(activity, null, 7);
        idle();
        assertFalse(progressShowing());
        assertEquals(Collections.emptyList(), events("Interstitial"));
    }
}
