/*
 * Continues a shared topic url whose forum was not found locally. The first directory result is
 * opened at the topic via openTopicUrl. An empty result falls back to matching the url's host with
 * openDirectoryUrl. The url field goes in as the stack-type argument in both calls.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumListListener;
import com.syledor.tools.activity.BaseActivity;

import java.net.URI;
import java.util.ArrayList;

final class DirectoryHostUriCallback implements ForumListListener {
    final BaseActivity activity;
    final URI uri;
    final String url;

    DirectoryHostUriCallback(BaseActivity activity, URI uri, String url) {
        this.activity = activity;
        this.uri = uri;
        this.url = url;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums != null && forums.size() > 0) {
            TapatalkForum tapatalkForum = forums.get(0);
            LinkOpener.openTopicUrl(activity, tapatalkForum, uri.toString(), url);
        } else {
            LinkOpener.openDirectoryUrl(activity, url, uri.toString(), uri);
        }

    }
}
