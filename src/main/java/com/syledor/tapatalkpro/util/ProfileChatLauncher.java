/*
 * Static entry points from a member's profile into messaging. openConversation and openPm first
 * register the forum with ConversationManager, then open CreateMessageActivity with a recipient
 * bean that carries only the forum id and the member's forum user name. startChat builds a
 * TapaTalkToChatBean from the follow check's au_id and hands it to ChatManager. showInvalidUser
 * only shows a toast.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.vbulletin.build_890.R;

/**
 * Opens the forum's own message composer addressed to one member: a new conversation where the
 * forum has conversations, a new private message otherwise. Used where an app chat is not possible.
 */
public final class ProfileChatLauncher {

    private ProfileChatLauncher() {
    }

    public static void openConversation(Activity activity, String forumUserName, ForumStatus forumStatus) {
        // The composer finds the forum's session by the forum's id.
        ConversationManager.getInstance().setForumStatus(forumStatus);
        CreateMessageActivity.openNewConversation(activity, forumStatus.getId(), recipient(forumStatus, forumUserName), null);
    }

    public static void openPm(Activity activity, ForumStatus forumStatus, String forumUserName) {
        // The order is the same as in openConversation, because the forum has to be set on
        // ConversationManager before the composer starts.
        ConversationManager.getInstance().setForumStatus(forumStatus);
        CreateMessageActivity.openNewPm(activity, forumStatus.getId(), recipient(forumStatus, forumUserName), null);
    }

    /** A chat with a forum member who is on the app (the follow check gave their au_id). */
    public static void startChat(Activity activity, ForumStatus forumStatus, ForumUser forumUser,
                                 ProfilesCheckFollowBean followBean, String displayName) {
        // A null forumUser gives an empty icon URL. followBean must be non-null, since its target
        // au_id is read here. The display name fills both name arguments, and the forum's PM
        // setting is passed through as it stands.
        TapaTalkToChatBean chat = new TapaTalkToChatBean(true, forumUser == null ? "" : forumUser.getIconUrl(),
                displayName, displayName, followBean.getTarget_au_id(), forumStatus.isPmEnable());
        chat.setForumStatus(forumStatus);
        ChatManager.getInstance().startChatWithForumUser(activity, chat);
    }

    /** The member has no id the forum knows, so nothing can reach them. */
    public static void showInvalidUser(Activity activity) {
        Toast.makeText(activity, R.string.invalid_user, Toast.LENGTH_SHORT).show();
    }

    /**
     * This builds a bare UserBean with only the forum id and the forum user name set; no user id
     * or other field is filled in.
     */
    private static UserBean recipient(ForumStatus forumStatus, String forumUserName) {
        UserBean recipient = new UserBean();
        recipient.setFid(forumStatus.getId());
        recipient.setForumUsername(forumUserName);
        return recipient;
    }
}
