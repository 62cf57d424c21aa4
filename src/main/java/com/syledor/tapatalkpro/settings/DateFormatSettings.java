/*
 * Static readers for how times are shown. One reads the system 24-hour setting; the other reads a
 * user flag in the default preferences that defaults to true, so compact times apply until the
 * user turns them off.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's choice of how times are shown in lists and cards, kept in the default preferences.
 */
public final class DateFormatSettings {

    /** Preference key: times show as short spans ("5 min. ago") rather than dates. */
    public static final String KEY_COMPACT_TIME = "compact_time_format";

    /**
     * Only static members; the private constructor prevents instances.
     */
    private DateFormatSettings() {
    }

    /** The device shows times on a 24-hour clock. */
    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static boolean isCompactTimeFormat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_COMPACT_TIME, true);
    }
}
