/*
 * A thin wrapper over FlurryAgent.logEvent; a one-parameter event is sent with a map holding a
 * single key and value.
 */
package com.syledor.tapatalkpro.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Sends the tracker's simple and one-parameter events to Flurry.
 */
final class Analytics {

    private Analytics() {
    }

    static void logEvent(String title) {
        FlurryAgent.logEvent(title);
    }

    static void logParamEvent(String title, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        FlurryAgent.logEvent(title, params);
    }
}
