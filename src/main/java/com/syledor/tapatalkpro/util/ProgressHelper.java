/*
 * Wraps one ProgressDialog that is built at construction with a fixed message and cannot be
 * cancelled. show and dismiss reuse that same dialog, so one helper can be shown and hidden many
 * times.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner dialog with a message, shown while a screen waits for work it started (such as marking
 * the whole inbox read); it can be shown again after being dismissed.
 */
public final class ProgressHelper {
    private final ProgressDialog dialog;

    public ProgressHelper(Activity activity, int messageRes) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageRes));
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The isShowing guard means dismissing twice, or before show, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
