/*
 * Translates token events from the recipient widget into changes of the composer's recipientNames,
 * which send and the create draft read. Both callbacks cast the token to UserBean and pick the
 * same name, so a user is removed under the key it was added with.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.activity.forum.autocompleteview.RecipientListener;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Keeps recipientNames in step with the recipient widget, using the display name or else the
 * username.
 */
final class ConversationRecipientListener implements RecipientListener {
    private final CreateOrReplyConversationActivity activity;

    ConversationRecipientListener(CreateOrReplyConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserAdded(Object user) {
        String recipientName = "";
        // A token that is not a UserBean throws ClassCastException here.
        UserBean userBean = (UserBean) user;
        // Example: an empty display name with username "ann" stores "ann"; a non-empty display
        // name such as "Ann B." wins over the username.
        if (StringUtil.isEmpty(userBean.getForumUserDisplayName())) {
            recipientName = userBean.getForumUsername();
        } else {
            recipientName = userBean.getForumUserDisplayName();
        }
        // Checked first so that adding the same user twice does not store the name twice.
        if (!activity.recipientNames.contains(recipientName)) {
            activity.recipientNames.add(recipientName);
        }
    }

    @Override
    public final void onUserRemoved(Object user) {
        String recipientName = "";
        UserBean userBean = (UserBean) user;
        if (StringUtil.isEmpty(userBean.getForumUserDisplayName())) {
            recipientName = userBean.getForumUsername();
        } else {
            recipientName = userBean.getForumUserDisplayName();
        }
        // Uses the same name rule as adding, so a removed user is found under the same key.
        activity.recipientNames.remove(recipientName);
    }
}
