/*
 * Grants storage access and shows plain alerts for activities. The permission check and the
 * request are one call. A false result means a request is pending, and the answer arrives later in
 * the activity's onRequestPermissionsResult.
 */
package com.calrodor.skins.hacker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Helper {

    /** The request code Preview_Activity and PickerActivity check in onRequestPermissionsResult. */
    private static final int READ_WRITE_STORAGE = 9990;

    /** True when storage may be written; otherwise asks for it and returns false. */
    public static boolean requestReadWriteStoragePermissions(Activity activity) {
        // Only the write permission is checked, though both read and write are requested below.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_STORAGE);
        // The caller must retry once the grant arrives; nothing is done here after the request.
        return false;
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
