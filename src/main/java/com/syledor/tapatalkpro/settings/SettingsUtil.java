package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's connection settings, kept in the default preferences.
 */
public final class SettingsUtil {

    /** Preference key of the user agent forums are called with: "0" lets the app choose. */
    public static final String KEY_USER_AGENT_MODE = "user_agent_mode";

    private SettingsUtil() {
    }

    public static String getUserAgentMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_AGENT_MODE, "0");
    }

    /** Preference key of where a member lands in a topic: "0", "1" (the default) or "2". */
    public static final String KEY_DEFAULT_THREAD_ACTION = "default_thread_action";

    public static String getDefaultThreadAction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEFAULT_THREAD_ACTION, "1");
    }
}
