/*
 * Turns a forum-list load result into a single-forum callback. The first forum of a non-empty list
 * is passed on. A null or empty list is reported as null, which is the callback's failure signal.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.directory.ForumListListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class ForumResolveListener implements ForumListListener {

    final LinkForumResolver outer;

    final ForumCallback callback;

    ForumResolveListener(LinkForumResolver outer, ForumCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            TapatalkForum forum = arrayList.get(0);
            // A null callback drops the result without reporting it.
            if (callback != null) {
                callback.onForumResolved(forum);
            }
        } else {
            if (callback != null) {
                callback.onForumResolved(null);
            }
        }
    }
}
