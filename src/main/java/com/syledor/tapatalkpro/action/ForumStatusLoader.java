/*
 * Loads a forum's status once CmsConfigChecker confirms CMS config support. On support it builds
 * an open ForumStatus, hands it to the caller's callback and then starts a UserActionLoader.
 * Otherwise it reports failure with an empty message.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.action.log.UserActionLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class ForumStatusLoader {
    Activity activity;
    private TapatalkForum forum;
    ForumStatusLoaderCallback callback;
    ForumStatus forumStatus;

    public ForumStatusLoader(Activity c, TapatalkForum f) {
        activity = c;
        forum    = f;
    }

    public final ForumStatus buildForumStatus() {
        forumStatus = ForumStatus.initialForumStatus(activity, forum, "");
        forumStatus.setIsOpen(true);
        return forumStatus;
    }

    public final void loadForumStatus(final ForumStatusLoaderCallback callback) {
        this.callback = callback;

        new CmsConfigChecker(activity, forum, new ConfigCheckCallback() {
            @Override
            public final void onCheckComplete(boolean isSupported) {
                if (isSupported) {
                    buildForumStatus();
                    // Reads the field rather than the parameter, so a later loadForumStatus call
                    // changes which callback receives this result.
                    ForumStatusLoader.this.callback.onForumStatusReady(forumStatus);

                    // Runs only after the callback has received the status.
                    new UserActionLoader(activity, forumStatus).load(false, false, true);
                } else {
                    ForumStatusLoader.this.callback.onForumStatusFailed("");
                }
            }
        }).checkCmsSupport();
    }
}
