/*
 * Opens the first forum returned by a directory lookup for a shared forum id. With no result, it
 * opens the decoded share url through ActivityUtils, but only while fromRedirect is false. The
 * listener is dismissed on both paths, after the open call.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumListListener;
import com.syledor.tapatalkpro.util.ActivityUtils;

import java.util.ArrayList;

final class DirectoryForumOpenCallback implements ForumListListener {
    final Activity activity;
    final String url;

    DirectoryForumOpenCallback(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums != null && forums.size() > 0) {
            TapatalkForum tapatalkForum = forums.get(0);
            tapatalkForum.openTapatalkForum(activity);
        } else {
            if (!LinkOpener.fromRedirect) {
                ActivityUtils.openUrl(activity, url, null);
            }
        }
        // Runs after either branch, so the listener closes only once the forum or url has been
        // opened.
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
    }
}
