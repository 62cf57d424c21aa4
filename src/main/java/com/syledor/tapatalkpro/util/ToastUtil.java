/*
 * Maps the boolean to Toast's short or long length and shows the message at once.
 */
package com.syledor.tapatalkpro.util;

import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * A short or, with longDuration, a long toast, shown with the application's context so it outlives
 * the screen that asked for it.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(String message, boolean longDuration) {
        // Like any Toast, this must be called from a thread that has a Looper, normally the main
        // thread.
        Toast.makeText(TapatalkApp.getAppContext(), message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
