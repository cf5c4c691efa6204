/*
 * Shows a dialog whose positive button opens the app's details page in the system settings; the
 * negative button has no listener, so it only dismisses the dialog. Nothing here checks or
 * requests a permission. The caller decides when the dialog is due, and the activity passed in
 * both hosts the dialog and starts the settings screen.
 */
package com.valratro.fivexdesigns.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.fivex.stylish.saree.photo.editor.R;

/**
 * Asks the user to grant storage permission in the system settings, once the system prompt can no
 * longer be shown.
 */
public class PermissionHelper {

    /**
     * The activity must still be alive, since the dialog is built on it. Each call builds and
     * shows a new dialog, so two calls show two dialogs.
     */
    public void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This app's page in the system settings, where its permissions are granted.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.permission_cancel, null)
                .show();
    }
}
