/*
 * Opens web addresses with an ACTION_VIEW intent; every overload ends in the three-argument
 * openUrl.
 */
package com.syledor.tapatalkpro.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages for the screens.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Shows the page in a browser. */
    public static void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /** A link the app does not show itself leaves it for the browser. */
    public static void openExternalUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /**
     * Shows the page in a browser. The title names the page for a reader that has room for one;
     * a browser shows the page's own.
     */
    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws instead of opening the page.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app can handle the address, the ActivityNotFoundException is caught here and
            // nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser on the device, or a link no app takes: the tap does nothing.
        }
    }
}
