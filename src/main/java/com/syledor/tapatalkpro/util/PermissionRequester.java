/*
 * Holds an activity and a request code, so a screen can either explain a refused storage
 * permission in a dialog or ask again for read access. Any new answer comes back through the
 * activity's onRequestPermissionsResult under that same code.
 */
package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.vbulletin.build_890.R;

/**
 * Tells the user why a feature that needs the storage permission they refused cannot work, or asks
 * for the permission again under the screen's request code.
 */
public class PermissionRequester {

    private final Activity activity;
    private final int requestCode;

    public PermissionRequester(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * The dialog's only button is OK, which just closes it; nothing is requested from here, and a
     * new dialog is built on every call.
     */
    public void showDeniedDialog() {
        new AlertDialog.Builder(activity).setMessage(R.string.permission_storage_denied)
                .setPositiveButton(R.string.ok, null).show();
    }

    /** The explanation, as showDeniedDialog gives it. */
    public void show() {
        showDeniedDialog();
    }

    /** Asks for the storage permission again; the answer comes to the screen's request code. */
    public void request() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }
}
