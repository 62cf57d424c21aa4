package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the storage permission that picking a picture needs; the answer comes to the screen's
 * onRequestPermissionsResult under the request code.
 */
public final class PermissionRequester {
    private final Activity activity;
    private final int requestCode;

    public PermissionRequester(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }
}
