/*
 * Handles the storage-permission rationale dialog: OK requests WRITE_EXTERNAL_STORAGE with the
 * gallery's requestCode, so the answer reaches its onRequestPermissionsResult, and Cancel does
 * nothing.
 */
package com.garvevik.horse;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

// Handle user's choice in save photo permission dialog
final class PermissionRationaleListener implements DialogInterface.OnClickListener
{
    final Gallery47517 activity;

    PermissionRationaleListener(Gallery47517 gallery)
    {
        activity = gallery;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // User confirmed permission grant
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.requestCode);
        }
    }
}
