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
}
