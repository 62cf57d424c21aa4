/*
 * Static reader for the picture auto-load flag in the default preferences. Without a stored value
 * it returns true, so pictures load by default.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's choices about pictures, kept in the default preferences.
 */
public final class MediaSettings {

    /** Preference key: pictures load by themselves on a mobile connection. */
    public static final String KEY_IMAGE_AUTO_LOAD = "image_auto_load";

    /**
     * Only static members; the private constructor prevents instances.
     */
    private MediaSettings() {
    }

    public static boolean isImageAutoLoad(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IMAGE_AUTO_LOAD, true);
    }
}
