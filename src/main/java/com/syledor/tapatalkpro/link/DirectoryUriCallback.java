/*
 * Continues a shared post whose forum was not stored locally. The first directory result is logged
 * into and opened at the post via openForumFromCallback. A null or empty list retries by matching
 * the share url's host through openUrlByHost.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumListListener;
import com.syledor.tools.activity.BaseActivity;

import java.net.URI;
import java.util.ArrayList;

final class DirectoryUriCallback implements ForumListListener {
    final BaseActivity activity;
    final String url;
    final String label;
    final URI uri;

    DirectoryUriCallback(BaseActivity activity, String url, String label, URI uri) {
        this.activity = activity;
        this.url = url;
        this.label = label;
        this.uri = uri;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums != null && forums.size() > 0) {
            TapatalkForum tapatalkForum = forums.get(0);
            // url carries share_pid from openShareLink, so ForumOpenCallback ends up with a post
            // id.
            LinkOpener.openForumFromCallback(activity, tapatalkForum, url);
        } else {
            uri.toString();
            LinkOpener.openUrlByHost(activity, uri, url);
        }
    }
}
