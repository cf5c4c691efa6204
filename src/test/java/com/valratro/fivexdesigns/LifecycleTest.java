/*
 * Checks what destroying the activity releases. Banner and native requests that are still pending
 * never answer, the banner slot is emptied, a pending restore of a hidden banner does not run, and
 * an open progress dialog is closed.
 */
package com.valratro.fivexdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdMobStandIn;

import org.junit.Test;

import java.time.Duration;

public class LifecycleTest extends AdTestCase {

    @Test
    public void destroyReleasesTheAdsStopsTheRotationAndClosesTheProgress() {
        AdMobStandIn.hasAd = true;
        start();
        controller.pause().resume().saveInstanceState(new Bundle());
        activity.loadBanner();
        activity.loadNativeAd();
        // Destroying before idle() means the second banner and native requests never answer, so
        // each Displayed event is counted only once, from start().
        controller.pause().stop().destroy();
        idle();
        assertEquals(0, bannerSlot().getChildCount());
        assertEquals(1, events("Banner Add Displayed").size());
        assertEquals(1, events("Native Install Add Displayed").size());

        settings().edit().putBoolean("rotate_data", true).putInt("rotate_interval", 1).commit();
        start();
        activity.showRotateAd();
        idle();
        calls(activity::processAd, 3);
        assertTrue(progressShowing());
        controller.pause().stop().destroy();
        // Three seconds would normally bring the hidden banner back, but after destroy it stays
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(progressShowing());
        assertEquals(View.GONE, bannerSlot().getVisibility());
    }
}
