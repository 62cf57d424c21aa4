package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.vbulletin.build_890.R;

/**
 * Tells the user why a feature that needs a permission they refused (request code given) cannot
 * work.
 */
public class PermissionRequester {

    private final Activity activity;

    public PermissionRequester(Activity activity, int requestCode) {
        this.activity = activity;
    }

    public void showDeniedDialog() {
        new AlertDialog.Builder(activity).setMessage(R.string.permission_storage_denied)
                .setPositiveButton(R.string.ok, null).show();
    }
}
