/*
 * Each call sends the same fixed event name through the TapatalkTracker singleton; the context
 * argument does not change what is logged.
 */
package com.syledor.tools;

import android.content.Context;

import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * Counts the start of a Facebook login, the one place the app tracks with the context alone.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void track(Context context) {
        TapatalkTracker.getInstance().logEvent("Facebook Login");
    }
}
