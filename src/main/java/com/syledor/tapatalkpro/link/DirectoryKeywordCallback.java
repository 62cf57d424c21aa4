/*
 * Receives the forum that openDirectoryUrl matched from a url's host. A match opens the topic url
 * with the saved stack type. No match shows the home page and dismisses the listener, and unlike
 * the other fallbacks this one does not check fromRedirect.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumMatchListener;
import com.syledor.tools.activity.BaseActivity;

final class DirectoryKeywordCallback implements ForumMatchListener {
    final BaseActivity activity;
    final String url;
    final String stackType;

    DirectoryKeywordCallback(BaseActivity activity, String url, String stackType) {
        this.activity = activity;
        this.url = url;
        this.stackType = stackType;
    }

    @Override
    public void onForumFound(TapatalkForum forum) {
        if (forum == null) {
            LinkOpener.openHomePage(activity, true);
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
        } else {
            LinkOpener.openTopicUrl(activity, forum, url, stackType);
        }
    }
}
