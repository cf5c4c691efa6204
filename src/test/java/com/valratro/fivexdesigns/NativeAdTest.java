/*
 * Checks the native ad placeholder. A Facebook native ad fills it with exactly one view. In modes
 * 1 and 2, a failure moves on once to the other network, while mode 4 tries AdMob alone.
 */
package com.valratro.fivexdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.ads.FacebookStandIn;
import com.facebook.ads.NativeAdScrollView;
import com.google.android.gms.ads.AdMobStandIn;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class NativeAdTest extends AdTestCase {

    @Test
    public void facebookNativeAdShowsOnceInThePlaceholder() {
        settings().edit().putInt("add_data", 3).commit();
        FacebookStandIn.hasAd = true;
        start();
        assertEquals(View.VISIBLE, nativeSlot().getVisibility());
        // One child only: the ad view is added once, not stacked.
        assertEquals(1, nativeSlot().getChildCount());
        assertTrue(nativeSlot().getChildAt(0) instanceof NativeAdScrollView);
        assertEquals(Arrays.asList("Facebook | Native Install Add Displayed"), events("Native"));
    }

    @Test
    public void modesOneAndTwoFallBackToTheOtherNetworkOnce() {
        // Mode 2 starts with Facebook; only AdMob has an ad, so the second try fills the slot with
        // AdMob's view.
        settings().edit().putInt("add_data", 2).commit();
        AdMobStandIn.hasAd = true;
        start();
        assertTrue(nativeSlot().getChildAt(0) instanceof NativeExpressAdView);
        assertEquals(Arrays.asList("Facebook | Native Failed To ReceiveAd", "Admob | Native Install Add Displayed"), events("Native"));

        AdMobStandIn.hasAd = false;
        settings().edit().putInt("add_data", 1).commit();
        ShadowLog.clear();
        start();
        // In mode 1 with both networks failing, AdMob and then Facebook are tried once each, and
        // the slot is hidden.
        assertEquals(View.GONE, nativeSlot().getVisibility());
        assertEquals(Arrays.asList("Admob | Native Failed To ReceiveAd", "Facebook | Native Failed To ReceiveAd"), events("Native"));

        settings().edit().putInt("add_data", 4).commit();
        ShadowLog.clear();
        start();
        // Mode 4 tries no second network for the native ad.
        assertEquals(Collections.singletonList("Admob | Native Failed To ReceiveAd"), events("Native"));
    }
}
