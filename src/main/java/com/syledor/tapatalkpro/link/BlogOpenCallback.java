/*
 * Routes a blog link after its forum status has loaded, in the flow LinkOpener.openBlog starts for
 * share-redirect links. With a status, the stored parameters go to tryOpenParams. A null status
 * dismisses the listener and hands the url to Linkifier. A load failure shows the error as a long
 * toast and dismisses the listener without opening anything.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumStatusLoaderCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

final class BlogOpenCallback implements ForumStatusLoaderCallback {
    final Activity activity;
    final HashMap map;
    final String url;

    BlogOpenCallback(Activity activity, HashMap map, String url) {
        this.activity = activity;
        this.map = map;
        this.url = url;
    }

    @Override
    public void onForumStatusReady(ForumStatus forumStatus) {
        if (forumStatus != null) {
            // When built by openBlog, map holds the single blogid entry, so tryOpenParams routes
            // it to BlogActivity.
            LinkOpener.tryOpenParams(activity, forumStatus, map);
        } else {
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
            Linkifier.openUrlWithAction(activity, url);
        }
    }

    @Override
    public void onForumStatusFailed(String errorMsg) {
        Toast.makeText(activity, "errorMsg=" + errorMsg, Toast.LENGTH_LONG).show();
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
    }
}
