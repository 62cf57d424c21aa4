/*
 * Holds the shared preference keys and small read and write helpers over the app's default
 * SharedPreferences and a separate account file. A per-item value uses a key made of a fixed part
 * plus an id, so each room, forum or followed person gets its own entry. Writes use apply, which
 * queues the disk write without blocking, and a read made just after already sees the new value in
 * memory. Both files are opened through the application context, so the helpers give the same file
 * whichever context a caller passes.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The app's SharedPreferences files and the keys that several classes share.
 */
public final class PreferenceUtil {

    /** Set after a sign-up, so the first screens greet a new user. */
    public static final String IS_NEW_USER = "is_new_user";
    /** A sign-in that has not finished yet. */
    public static final String PREF_LOGIN_PENDING = "login_pending";
    /** Onboarding choices not yet sent to the directory. */
    public static final String PREF_ONBOARDING_PENDING = "onboarding_pending";
    /** After sign-in, go back to the screen that asked for it. */
    public static final String PREF_RETURN_TO_CALLER = "return_to_caller";
    /** When the network-block dialog was last shown, so it is not shown on every failure. */
    public static final String LAST_NETWORK_BLOCK_TIME = "last_network_block_time";
    /** The notifications tab last open: 0 "you", 1 subscriptions. */
    public static final String NOTIFICATION_TAB = "notification_tab";
    /** Cleared when the user closes the notifications tab's tip about push settings. */
    public static final String SHOW_NOTIFICATION_TIP = "show_notification_tip";
    /** Set while new "you" / subscription notifications wait to be loaded. */
    public static final String KEY_NOTIFICATION_YOU = "notification_you_pending";
    /**
     * This key is separate from KEY_NOTIFICATION_YOU, so the two pending flags are set and cleared
     * independently.
     */
    public static final String KEY_NOTIFICATION_SUBSCRIPTION = "notification_subscription_pending";
    /** In the account preferences: set while the device must not take the directory's account list. */
    public static final String KEY_SYNC_DISABLED = "sync_disabled";

    /** When the inbox last refreshed its private messages and conversations from the forums. */
    public static final String KEY_LAST_REFRESH = "inbox_last_refresh";
    /** When the inbox last reloaded its chat rooms on coming back to the screen. */
    public static final String KEY_LAST_RESUME = "inbox_last_resume";
    /** Comma-separated ids of forums whose private messages the inbox must fetch when it shows next. */
    public static final String KEY_PENDING_FORUMS = "inbox_pending_forums";
    /** The inbox's unread count as last sent to the directory (setting inbox_badge). */
    public static final String INBOX_UNREAD_COUNT = "inbox_unread_count";

    private PreferenceUtil() {
    }

    /** The app's main preferences file. */
    public static SharedPreferences getPreferences(Context context) {
        // Going through the application context gives every caller the same default file, whatever
        // context it passes. A null context throws here, so helpers built on this one need a
        // non-null context unless they substitute one.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Settings of the signed-in directory account, apart from the main file. */
    public static SharedPreferences getAccountPrefs(Context context) {
        // The file name is fixed and MODE_PRIVATE keeps it to this app, so all callers share one
        // account file that sits apart from the default one.
        return context.getApplicationContext().getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
    }

    /** Whether the dialog asking for Google Play services was shown once already. */
    public static boolean hasShownPlayServicesDialog(Context context) {
        // This defaults to false, so the dialog counts as not yet shown on a fresh install or
        // after the app's data is cleared.
        return getPreferences(context).getBoolean("showed_google_play_services_dialog", false);
    }

    /** When the chat room list was last loaded from the server. */
    public static final String ROOM_LIST_LOAD_TIME = "room_list_load_time";

    /**
     * When the user last read a chat room; kept for every room the server lists the user in, so 0
     * means the user is not in that room. A room parsed off screen may come without a context.
     */
    public static void saveRoomReadTime(Context context, String roomId, long time) {
        // With a null context this falls back to the application context, so
        // saveRoomReadTime(null, "42", t) still writes room_read_time_42.
        getPreferences(context != null ? context : TapatalkApp.getAppContext()).edit()
                .putLong("room_read_time_" + roomId, time).apply();
    }

    public static long getRoomReadTime(Context context, String roomId) {
        // There is no fallback here, so context must be non-null. A room never saved reads 0, the
        // value that the rule above treats as the user not being in that room.
        return getPreferences(context).getLong("room_read_time_" + roomId, 0L);
    }

    /** The newest message id known for a room, so a repeated room state is not taken as new. */
    public static void saveLatestMsgId(Context context, String msgId, String roomId) {
        // The key is built from the room id only, so a later call for the same room overwrites the
        // earlier id.
        getPreferences(context).edit().putString("latest_msgid_" + roomId, msgId).apply();
    }

    /** "" when none is known. */
    public static String getLatestMsgId(Context context, String roomId) {
        // An empty string rather than null means a caller can compare the result without a null
        // check.
        return getPreferences(context).getString("latest_msgid_" + roomId, "");
    }

    /** What the user is in the forum's chat (guest or member), kept per forum. */
    public static void saveChatUserStatus(Context context, com.syledor.tapatalkpro.bean.ForumStatus forum,
            com.syledor.tapatalkpro.chat.plugin.ChatUserStatus status) {
        // If either argument is null the write is skipped silently and any stored status stays.
        // The key is built from forum.getForumId().
        if (forum != null && status != null) {
            getPreferences(context).edit().putString("chat_user_status_" + forum.getForumId(), status.getValue()).apply();
        }
    }

    /** 1 when the user hid the chat room from the inbox, 0 when it shows. */
    public static void saveChatRoomHideStatus(Context context, String roomId, int status) {
        // Any int is stored as given and overwrites the room's earlier value.
        getPreferences(context).edit().putInt("chatroom_hide_status_" + roomId, status).apply();
    }

    /** Whether the user follows this person (by account id, or by forum and forum user id). */
    public static boolean isFollowing(Context context, String auid, String fid, String fuid) {
        // All three parts go into one key, so a caller must pass them exactly as they were stored.
        // A null part becomes the text null in the key: auid "5" with fid and fuid null gives
        // following_5_null_null.
        return getPreferences(context).getBoolean("following_" + auid + "_" + fid + "_" + fuid, false);
    }

    /** Forgets that the user follows this person (by account id, or by forum and forum user id). */
    public static void removeFollowingUser(Context context, String auid, String fid, String fuid) {
        // The entry is removed rather than set to false, so isFollowing falls back to its false
        // default and the stale key does not linger.
        getPreferences(context).edit().remove("following_" + auid + "_" + fid + "_" + fuid).apply();
    }

    /** Whether the user folded away the followed subforums under this forum in the followed list. */
    public static boolean isForumCollapsed(Context context, int forumId) {
        // This is false until setForumCollapsed stores true, so a forum never folded shows its
        // subforums.
        return getPreferences(context).getBoolean("forum_collapsed_" + forumId, false);
    }

    public static void setForumCollapsed(Context context, int forumId, boolean collapsed) {
        getPreferences(context).edit().putBoolean("forum_collapsed_" + forumId, collapsed).apply();
    }

    /** The subforums whose pictures were last asked for, by forum. */
    public static void saveSubforumIds(Context context, String forumId, String subforumIds) {
        // Here the forum id comes first and is joined by "|", unlike the prefix-first keys above.
        // The value is stored exactly as the caller gives it.
        getPreferences(context).edit().putString(forumId + "|subforum_info_ids", subforumIds).apply();
    }

    /** Whether the participated topics of the forum are filtered to the unread ones. */
    public static boolean isUnreadFilterOn(Context context, String forumId) {
        // The key has the same forum-first "|" form, and the filter stays off until true is
        // written under it.
        return getPreferences(context).getBoolean(forumId + "|unread_filter", false);
    }

    /** Where the topic tab last shown on the forum is kept. */
    public static String getTopicTabKey(com.syledor.tapatalkpro.bean.TapatalkForum forum) {
        // This only builds the key, and forum must be non-null; a forum whose getId is 12 gives
        // "12|topic_tab".
        return forum.getId() + "|topic_tab";
    }
}
