/*
 * Continues a shared blog link whose forum was not stored locally. The first forum from the
 * directory lookup is opened at the blog through LinkOpener.openBlog. A null or empty list
 * dismisses the listener and shows the home page, but the home page is skipped while fromRedirect
 * is set.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.directory.ForumListListener;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

final class DirectoryBlogCallback implements ForumListListener {
    final BaseActivity activity;
    final String blogId;
    final String url;

    DirectoryBlogCallback(BaseActivity activity, String blogId, String url) {
        this.activity = activity;
        this.blogId = blogId;
        this.url = url;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums != null && forums.size() > 0) {
            // Only the first result is used, because the lookup was keyed by a single forum id.
            TapatalkForum tapatalkForum = forums.get(0);
            LinkOpener.openBlog(activity, tapatalkForum, blogId, url);
        } else {
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
            if (!LinkOpener.fromRedirect) {
                LinkOpener.openHomePage(activity, true);
            }
        }
    }
}
