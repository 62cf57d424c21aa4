/*
 * Receives the forum that openUrlByHost matched from a url's host. A match logs in and opens the
 * post through openForumFromCallback, since url holds a shared post id in these flows. No match
 * dismisses the listener and shows the home page only while fromRedirect is false.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumMatchListener;
import com.syledor.tools.activity.BaseActivity;

final class DirectoryRedirectCallback implements ForumMatchListener {
    final BaseActivity activity;
    final String url;

    DirectoryRedirectCallback(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onForumFound(TapatalkForum forum) {
        if (forum == null) {
            if (!LinkOpener.fromRedirect) {
                LinkOpener.openHomePage(activity, true);
            }
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
        } else {
            LinkOpener.openForumFromCallback(activity, forum, url);
        }
    }
}
