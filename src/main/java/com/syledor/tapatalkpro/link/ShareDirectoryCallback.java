/*
 * Continues a shared subforum whose forum was not stored locally. The first directory result opens
 * at the subforum with openSubforum. A null or empty list shows the home page without checking
 * fromRedirect. The listener is dismissed after either path.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumListListener;
import com.syledor.tools.activity.BaseActivity;

import java.net.URI;
import java.util.ArrayList;

final class ShareDirectoryCallback implements ForumListListener {
    final BaseActivity activity;
    /**
     * Holds the share link itself, because openShareLink builds it from the raw url rather than a
     * decoded url parameter.
     */
    final URI uri;
    final String subformId;

    ShareDirectoryCallback(BaseActivity activity, URI uri, String subformId) {
        this.activity = activity;
        this.uri = uri;
        this.subformId = subformId;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums != null && forums.size() > 0) {
            TapatalkForum tapatalkForum = forums.get(0);
            LinkOpener.openSubforum(activity, tapatalkForum, uri.toString(), subformId);
        } else {
            LinkOpener.openHomePage(activity, true);
        }
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();

        }
    }
}
