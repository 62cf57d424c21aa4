/*
 * Central place for posting EventMessage objects on the default EventBus: each method builds a
 * message with a fixed name, attaches any payload under string keys, and posts it, and subscribers
 * pick messages by name. Some methods do other work as well or instead: storing the latest chat
 * message id, the activation flag or fetched subforums, deleting a forum's disk cache, or
 * requesting a pinned shortcut. Names and payload keys are the contract with the subscribers, so
 * changing one here means changing its listeners too.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens that show the user's forums and chat rooms what changed.
 */
public final class ForumUtil {

    /**
     * Shared by notifyForumChanged and notifyForumsChanged; listeners tell them apart by whether a
     * forum entry is present. It is package-private, unlike the public names below.
     */
    static final String EVENT_UPDATE_FORUM_LIST = "com.vbulletin.build_890|update_forum_list";
    /**
     * Public, so subscribers outside this package can match on it.
     */
    public static final String EVENT_REFRESH_BADGE = "com.vbulletin.build_890|refresh_badge";

    private ForumUtil() {
    }

    /** The forum list reloads; the changed forum goes along under "forum". */
    public static void notifyForumChanged(TapatalkForum forum) {
        EventMessage message = new EventMessage(EVENT_UPDATE_FORUM_LIST);
        message.put("forum", forum);
        EventBus.getDefault().post(message);
    }

    public static void notifyForumsChanged() {
        EventBus.getDefault().post(new EventMessage(EVENT_UPDATE_FORUM_LIST));
    }

    /** The home shows the notification count just stored under "notification_badgenumber". */
    public static void refreshBadge() {
        EventBus.getDefault().post(new EventMessage(EVENT_REFRESH_BADGE));
    }

    /** The inbox marks these chat rooms deleted and drops their cards. */
    public static void removeThreadIds(String[] threadIds) {
        EventMessage message = new EventMessage("com.vbulletin.build_890|delete_chatroom");
        // The whole array goes in one message, so one post covers several rooms.
        message.put("threadid", threadIds);
        EventBus.getDefault().post(message);
    }

    /** Remembers the room's newest message and has the inbox show it on the room's card. */
    public static void saveLastMessage(String roomId, BMessage lastMessage) {
        // The id is stored before posting, so a subscriber that reads the preference already sees
        // this message as newest.
        PreferenceUtil.saveLatestMsgId(TapatalkApp.getAppContext(), lastMessage.getEntityID(), roomId);
        EventMessage message = new EventMessage("com.vbulletin.build_890|load_user_last_message");
        message.put("bmessage", lastMessage);
        EventBus.getDefault().post(message);
    }

    /** A chat room's name or picture changed; the inbox shows it anew. */
    public static void notifyChatUpdated() {
        EventBus.getDefault().post(new EventMessage("com.vbulletin.build_890|update_chatroom"));
    }

    /** The user's chat rooms changed (one was deleted); the inbox loads them anew. */
    public static void notifyChatChanged() {
        EventBus.getDefault().post(new EventMessage("com.vbulletin.build_890|load_newchatroom"));
    }

    /** A message was deleted (by the screen named in from); the chat screens drop it. */
    public static void notifyMessageDeleted(String messageId, String from) {
        // This name has no package prefix, unlike the others, and listeners must match it exactly.
        EventMessage message = new EventMessage("chat_message_deleted");
        message.put("msgid", messageId);
        message.put("from", from);
        EventBus.getDefault().post(message);
    }

    /** The message becomes its room's newest, on the room's inbox card too. */
    public static void updateLastMessage(BMessage message) {
        // message.getThread() must be non-null here, unlike in handleNewMessage, which checks for
        // it.
        saveLastMessage(message.getThread().getEntityID(), message);
    }

    /**
     * A message arrived in a room the user is in: it becomes the room's newest, so the same room
     * state is not handled twice, and the inbox updates the room's card. Null (nothing stored) is
     * ignored.
     */
    public static void handleNewMessage(BMessage newMessage) {
        // A message without a room has no room id to store the newest id under, so it is dropped
        // as well.
        if (newMessage == null || newMessage.getThread() == null) {
            return;
        }
        String roomId = newMessage.getThread().getEntityID();
        // Stored before the post, in the same order as saveLastMessage; the room id also travels
        // under roomid, so listeners need not read the thread.
        PreferenceUtil.saveLatestMsgId(TapatalkApp.getAppContext(), newMessage.getEntityID(), roomId);
        EventMessage message = new EventMessage("com.vbulletin.build_890|new_chat_message");
        message.put("bmessage", newMessage);
        message.put("roomid", roomId);
        EventBus.getDefault().post(message);
    }

    /**
     * Asks the launcher to pin a shortcut that opens the subforum in its forum, with the same
     * extras as {@link Subforum#openSubforum}; launchers that cannot pin are left alone.
     */
    public static void createShortcut(Activity activity, TapatalkForum forum, Subforum subforum) {
        // subforum is not checked and must be non-null, since its id and name are read below.
        if (forum == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("shortcut", true);
        intent.putExtra("shortcutID", subforum.getSubforumId());
        intent.putExtra("forumName", forum.getName());
        intent.putExtra("shortcutURL", forum.getUrl());
        intent.putExtra("tapatalk_forum_id", forum.getId());
        // The shortcut id joins forum id and subforum id, e.g. forum 12 and subforum 34 give
        // 12_34, so pinning the same subforum again builds the same id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, forum.getId() + "_" + subforum.getSubforumId())
                .setShortLabel(subforum.getName())
                .setIcon(IconCompat.createWithResource(activity, activity.getApplicationInfo().icon != 0
                        ? activity.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon))
                .setIntent(intent)
                .build();
        // A null callback means the app is not told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    /** Drops what was cached on disk for a forum the user no longer follows. */
    public static void removeForumData(String forumId) {
        // forumId must be a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException before anything is deleted.
        com.syledor.tapatalkpro.cache.CacheDirs.deleteCache(com.syledor.tapatalkpro.cache.CacheDirs
                .getForumCacheDir(TapatalkApp.getInstance(), Integer.parseInt(forumId)));
    }

    /** The notification lists mark every row read, without reloading from the server. */
    public static void onAllNotificationsRead() {
        EventBus.getDefault().post(new EventMessage("com.vbulletin.build_890|mark_notification_allread"));
    }

    /** The shown topics list of a forum's topic tabs marks its topics read. */
    public static final String EVENT_MARK_TOPICS = "com.vbulletin.build_890|mark_topics";

    public static void markTopics() {
        EventBus.getDefault().post(new EventMessage(EVENT_MARK_TOPICS));
    }

    /**
     * Public so the topic lists can subscribe by this name.
     */
    public static final String EVENT_UPDATE_TOPIC = "com.vbulletin.build_890|update_topic";

    /** The lists that show the topic draw it again as a moderator left it; it goes along under "topic". */
    public static void updateTopic(Topic topic) {
        EventMessage message = new EventMessage(EVENT_UPDATE_TOPIC);
        message.put("topic", topic);
        EventBus.getDefault().post(message);
    }

    /** The forum's screens load its status again, e.g. after a moderator login. */
    public static void refreshForumStatus(int forumId) {
        EventMessage message = new EventMessage("com.vbulletin.build_890|update_forum_status");
        // The id goes as an int under forumid, so each listening screen can tell which forum's
        // status to reload.
        message.put("forumid", forumId);
        EventBus.getDefault().post(message);
    }

    /** The recommended-forums card has no forum left, so the feed takes the card out. */
    public static void handleEmptyForumList() {
        EventBus.getDefault().post(new EventMessage("com.vbulletin.build_890|eventname_remove_feed_recommend_item"));
    }

    /** Notes that the activation e-mail went out again, as ActivationResender notes it. */
    public static void markActivationSent() {
        // apply writes in the background, so the call returns without waiting for the disk.
        PreferenceUtil.getPreferences(TapatalkApp.getInstance()).edit().putString("email_resend_status", "1").apply();
    }

    /** Keeps a forum's subforums as loaded, each in place of its earlier copy. */
    public static void saveSubforums(TapatalkForum forum, java.util.ArrayList<Subforum> subforums) {
        // Does nothing when either argument is null; an empty list is passed on as it is.
        if (forum != null && subforums != null) {
            com.syledor.tapatalkpro.cache.SubforumCache.getInstance().insertOrReplaceInTx(subforums);
        }
    }
}
