/*
 * Receives the login result for a topic link that came through the share redirect;
 * LinkOpener.openTopicUrl builds it with the link's query parameters. On success those parameters
 * are routed into the app. A null status dismisses the listener and opens the raw url through
 * Linkifier. A failed login shows the error as a long toast and dismisses the listener without
 * opening the url.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.HashMap;

final class ForumStatusOpenCallback implements ConfigCallback {
    final Activity activity;
    /**
     * Parsed from url's query, so a link without parameters gives an empty map and the raw-url
     * fallback.
     */
    final HashMap map;
    final String url;

    ForumStatusOpenCallback(Activity activity, HashMap map, String url) {
        this.activity = activity;
        this.map = map;
        this.url = url;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        if (forumStatus != null) {
            // When tryOpenParams returns false, the listener is dismissed and the raw url is opened.
            if (!LinkOpener.tryOpenParams(activity, forumStatus, map)) {
                if (LinkOpener.listener != null) {
                    LinkOpener.listener.onDismiss();
                }
                Linkifier.openUrlWithAction(activity, url);
            }
        } else {
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
            Linkifier.openUrlWithAction(activity, url);
        }

    }

    @Override
    public void onFailure(boolean isLogin, String errorMsg) {
        Toast.makeText(activity, "errorMsg=" + errorMsg, Toast.LENGTH_LONG).show();
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
    }
}
