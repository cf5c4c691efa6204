/*
 * Checks the banner through the host activity. It covers which network fills the slot for each
 * stored add_data mode, the order in which failing networks are retried before StartApp, the
 * banner's height and layer type, click tracking, and how showRotateAd hides the banner for a
 * while. Settings are written before start() because the activity reads them as it is created.
 * Results are read from the AdTracker log lines and the slot views.
 */
package com.valratro.fivexdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.ads.FacebookStandIn;
import com.google.android.gms.ads.AdMobStandIn;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppStandIn;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class BannerTest extends AdTestCase {

    @Test
    public void startShowsTheLayoutWithBannerAndNativeAds() {
        AdMobStandIn.hasAd = true;
        start();
        assertEquals(View.VISIBLE, bannerSlot().getVisibility());
        assertTrue(bannerSlot().getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, nativeSlot().getVisibility());
        assertTrue(nativeSlot().getChildAt(0) instanceof NativeExpressAdView);
        // Only the displayed events are compared, in the order in which the two requests answered.
        assertEquals(Arrays.asList("Admob | Banner Add Displayed", "Admob | Native Install Add Displayed"), events("Displayed"));
    }

    @Test
    public void facebookBannerShowsAndTracksAClick() {
        // Mode 3 tries Facebook and never AdMob, as the chains test shows.
        settings().edit().putInt("add_data", 3).commit();
        FacebookStandIn.hasAd = true;
        start();
        View banner = bannerSlot().getChildAt(0);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        assertEquals(50, banner.getMinimumHeight());
        banner.performClick();
        assertEquals(Arrays.asList("Facebook | Banner Add Displayed", "Facebook | Banner Add Clicked"), events("Banner"));
    }

    /**
     * With the smallest width set to 600dp, the banner view is built 90 tall instead of 50.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsGetTheTallFacebookBanner() {
        settings().edit().putInt("add_data", 3).commit();
        start();
        // The first request's view is gone after the failure; each new view takes the same size.
        activity.loadBanner();
        assertEquals(90, bannerSlot().getChildAt(0).getMinimumHeight());
    }

    @Test
    public void eachModeRetriesEachNetworkOnceThenEndsAtStartApp() {
        // Each list is the order of "Banner Failed" events for modes 1 to 5. A network gets its
        // first request plus one retry before the next network is tried, and StartApp closes every
        // chain with a single try.
        List<List<String>> chains = Arrays.asList(
                Arrays.asList("Admob", "Admob", "Facebook", "Facebook", "Start App"),
                Arrays.asList("Facebook", "Facebook", "Admob", "Admob", "Start App"),
                Arrays.asList("Facebook", "Facebook", "Start App"),
                Arrays.asList("Admob", "Admob", "Start App"),
                Arrays.asList("Start App"));
        for (int mode = 1; mode <= 5; mode++) {
            settings().edit().putInt("add_data", mode).commit();
            // Clearing the log keeps each mode's failures apart from the previous mode's.
            ShadowLog.clear();
            start();
            assertEquals("mode " + mode, chains.get(mode - 1), networksTried());
            // When every network fails, the slot is hidden rather than left empty.
            assertEquals(View.GONE, bannerSlot().getVisibility());
        }
        // add_data is still 5 from the loop, so StartApp is the only network tried, and it now
        // fills the slot.
        StartAppStandIn.hasAd = true;
        start();
        assertEquals(View.VISIBLE, bannerSlot().getVisibility());
        assertEquals(Arrays.asList("Start App | Banner Add Displayed"), events("Banner Add Displayed"));
    }

    private List<String> networksTried() {
        List<String> tried = events("Banner Failed");
        // Keeps the network name before the first " |", so "Admob | Banner Failed ..." becomes
        // "Admob".
        tried.replaceAll(event -> event.substring(0, event.indexOf(" |")));
        return tried;
    }

    @Test
    public void startAppBannerKeepsHardwareLayersAfterApi21() {
        settings().edit().putInt("add_data", 5).commit();
        start();
        // The slot's layer type stays NONE: no software layer is forced on it for the StartApp
        // banner at the SDK level this test runs on.
        assertEquals(View.LAYER_TYPE_NONE, bannerSlot().getLayerType());
    }

    @Test
    public void rotationHidesTheBannerForThreeSecondsOnEveryThirdCall() {
        // rotate_data turns hiding on. rotate_interval is not stored, so the default of 3 makes
        // the third call due.
        settings().edit().putBoolean("rotate_data", true).commit();
        AdMobStandIn.hasAd = true;
        start();
        calls(activity::showRotateAd, 2);
        idle();
        assertEquals(View.VISIBLE, bannerSlot().getVisibility());
        activity.showRotateAd();
        idle();
        // On the third call, 3 % 3 == 0, so the slot goes GONE.
        assertEquals(View.GONE, bannerSlot().getVisibility());
        // The banner comes back only after three seconds of main-looper time; idle() alone leaves
        // that delayed task waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, bannerSlot().getVisibility());
    }

    @Test
    public void rotationKeepsTheBannerByDefault() {
        AdMobStandIn.hasAd = true;
        start();
        // Without rotate_data stored, even the third call leaves the banner showing.
        calls(activity::showRotateAd, 3);
        idle();
        assertEquals(View.VISIBLE, bannerSlot().getVisibility());
    }
}
