package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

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
        ConversationManager.getInstance().setForumStatus(forumStatus);
        CreateMessageActivity.openNewPm(activity, forumStatus.getId(), recipient(forumStatus, forumUserName), null);
    }

    private static UserBean recipient(ForumStatus forumStatus, String forumUserName) {
        UserBean recipient = new UserBean();
        recipient.setFid(forumStatus.getId());
        recipient.setForumUsername(forumUserName);
        return recipient;
    }
}
