/*
 * Static readers and writers for connection, thread and feed settings in the default preferences,
 * plus a pass-through that stores subscribed tags through InterestTagStore. String settings come
 * back as stored, or "0" and "1" respectively when unset. Feed switches are written through one
 * editor and committed with apply(), so readers in the same process see the new values at once
 * while the disk write finishes later.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;

import java.util.ArrayList;

/**
 * The user's connection and feed settings, kept in the default preferences.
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

    /** Keeps whether the feed shows each forum's topics, under "feed_switch_<fid>". */
    public static void saveBoardSwitches(Context context, ArrayList<FeedSettingSwitchBean> switches) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (FeedSettingSwitchBean item : switches) {
            // Example: forum id "12" is stored under "feed_switch_12", the key SettingsActivity's
            // checkbox for that forum also uses.
            editor.putBoolean("feed_switch_" + item.getForumId(), item.isOn());
        }
        // A single apply commits every switch together; an empty list commits nothing.
        editor.apply();
    }

    /** Keeps whether the feed shows each subforum's topics, under "feed_switch_<fid>_<subforum id>". */
    public static void saveSubforumSwitches(Context context, ArrayList<FeedSettingSwitchBean> switches) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (FeedSettingSwitchBean item : switches) {
            // Example: forum "12" with subforum "7" becomes "feed_switch_12_7", which is kept
            // apart from the forum's own "feed_switch_12".
            editor.putBoolean("feed_switch_" + item.getForumId() + "_" + item.getSubforumId(), item.isOn());
        }
        editor.apply();
    }

    /** Preference key: rows the user has read are shown dimmed. */
    public static final String KEY_DIM_READ = "dim_read";

    public static boolean shouldDimRead(Context context) {
        // Unset reads false, so read rows are not dimmed by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DIM_READ, false);
    }

    /**
     * The tags the account subscribes to, as the directory lists them, go into the one store of
     * followed tags, before the followed list is told of them.
     */
    public static void setSubscribedTags(Context context, ArrayList<InterestTag> tags) {
        // The list is handed over unchanged; InterestTagStore decides how it is stored.
        InterestTagStore.saveTags(context, tags);
    }
}
