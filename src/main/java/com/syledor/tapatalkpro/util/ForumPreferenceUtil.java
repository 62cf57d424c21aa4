/*
 * Reads per-forum strings from the app's default shared preferences, scoping each key with the
 * forum id and a bar in front.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Settings the user keeps per forum (such as a signature), stored under the forum's id.
 */
public final class ForumPreferenceUtil {

    private ForumPreferenceUtil() {
    }

    /** The forum's setting, "" when the user never set it. */
    public static String getString(Context context, ForumStatus forumStatus, String key) {
        // E.g. forum id 42 and key signature read the entry 42|signature.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(forumStatus.getForumId() + "|" + key, "");
    }
}
