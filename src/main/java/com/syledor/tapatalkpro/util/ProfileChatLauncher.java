package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.vbulletin.build_890.R;

/**
 * Opens the forum's own message composer addressed to one member: a new conversation where the
 * forum has conversations, a new private message otherwise. Used where an app chat is not possible.
 */
public final class ProfileChatLauncher {

    // The composer (forum.pm.CreateMessageActivity) is named rather than imported, so the chat
    // screens do not compile against it; these are the extras its openNewConversation and
    // openNewPm put.
    private static final String COMPOSER = "com.syledor.tapatalkpro.forum.pm.CreateMessageActivity";
    private static final int CHANNEL_CREATE_CONVERSATION = 0;
    private static final int CHANNEL_NEW_PRIVATE_MESSAGE = 3;

    private ProfileChatLauncher() {
    }

    public static void openConversation(Activity activity, String forumUserName, ForumStatus forumStatus) {
        openComposer(activity, forumStatus, forumUserName, CHANNEL_CREATE_CONVERSATION);
    }

    public static void openPm(Activity activity, ForumStatus forumStatus, String forumUserName) {
        openComposer(activity, forumStatus, forumUserName, CHANNEL_NEW_PRIVATE_MESSAGE);
    }

    /** A chat with a forum member who is on the app (the follow check gave their au_id). */
    public static void startChat(Activity activity, ForumStatus forumStatus, ForumUser forumUser,
                                 ProfilesCheckFollowBean followBean, String displayName) {
        TapaTalkToChatBean chat = new TapaTalkToChatBean(true, forumUser == null ? "" : forumUser.getIconUrl(),
                displayName, displayName, followBean.getTarget_au_id(), forumStatus.isPmEnable());
        chat.setForumStatus(forumStatus);
        ChatManager.getInstance().startChatWithForumUser(activity, chat);
    }

    /** The member has no id the forum knows, so nothing can reach them. */
    public static void showInvalidUser(Activity activity) {
        Toast.makeText(activity, R.string.invalid_user, Toast.LENGTH_SHORT).show();
    }

    private static void openComposer(Activity activity, ForumStatus forumStatus, String forumUserName, int channel) {
        UserBean recipient = new UserBean();
        recipient.setFid(forumStatus.getId());
        recipient.setForumUsername(forumUserName);
        Intent intent = new Intent().setClassName(activity, COMPOSER);
        intent.putExtra("tapatalk_forum_id", Integer.valueOf(forumStatus.getId()));
        intent.putExtra("extra_user", recipient);
        intent.putExtra("extra_channel", channel);
        activity.startActivity(intent);
    }
}
