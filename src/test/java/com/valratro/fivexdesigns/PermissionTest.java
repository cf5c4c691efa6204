/*
 * Checks storage permission handling through the activity. Both write and read must be granted.
 * The first request asks for both. Later requests ask only for the one whose rationale the system
 * still shows. When neither can be asked for again, PermissionHelper's dialog appears, and its
 * positive button opens this app's details page in the settings.
 */
package com.valratro.fivexdesigns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PermissionTest extends AdTestCase {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void bothPermissionsAreAskedTheFirstTimeAndBothAreNeeded() {
        start();
        // Robolectric grants nothing by default, so the check starts out false.
        assertFalse(activity.hasStoragePermission());
        activity.requestStoragePermission(5);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // firstTimePermission is not stored, so both permissions are asked for, write first, with
        // the caller's request code.
        assertArrayEquals(new String[]{WRITE, READ}, request.requestedPermissions);
        assertEquals(5, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Write alone is not enough; both must be granted.
        assertFalse(activity.hasStoragePermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        assertTrue(activity.hasStoragePermission());
    }

    @Test
    public void afterADenialTheDeniedOneIsAskedAndAfterDontAskAgainTheSettingsAreOffered() {
        // Marking the first request as done switches the activity to asking for one permission at
        // a time.
        settings().edit().putBoolean("firstTimePermission", false).commit();
        start();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        activity.requestStoragePermission(5);
        // Only READ shows a rationale, so only READ is asked for.
        assertArrayEquals(new String[]{READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With both showing a rationale, only WRITE is asked for, so WRITE is checked before READ.
        activity.requestStoragePermission(5);
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        // Neither permission shows a rationale and neither is granted, so a settings dialog opens
        // instead of a request.
        activity.requestStoragePermission(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clearing first makes the next started activity the one the button opens.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settingsPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settingsPage.getData());
    }
}
