/*
 * Decides where a link goes once forum status has loaded for a forum that
 * LinkOpener.openWithStatus sent to the status loader, those of site type 3. The checks run in
 * order. A missing forum url or link url comes first, then a link outside the forum's url, then
 * parameter routing, with the forum home or the raw url as fallbacks. Paths that do not route
 * parameters dismiss the listener here, and tryOpenParams dismisses it when it routes.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.action.ForumStatusLoaderCallback;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.HashMap;

final class ForumStatusErrorUrlCallback implements ForumStatusLoaderCallback {
    final TapatalkForum forum;
    final String url;
    final Activity activity;
    final boolean openExternal;
    final HashMap map;

    ForumStatusErrorUrlCallback(TapatalkForum forum, String url, Activity activity, boolean openExternal, HashMap map) {
        this.forum = forum;
        this.url = url;
        this.activity = activity;
        this.openExternal = openExternal;
        this.map = map;
    }

    @Override
    public void onForumStatusReady(ForumStatus forumStatus) {
        if (forumStatus != null) {
            // With nothing to compare, query parameters are tried first, and the forum home opens
            // when there are none.
            if (StringUtil.isEmpty(forum.getUrl()) || StringUtil.isEmpty(url)) {
                if (!LinkOpener.tryOpenParams(activity, forumStatus, map)) {
                    forumStatus.tapatalkForum.openTapatalkForum(activity);
                    if (LinkOpener.listener != null) {
                        LinkOpener.listener.onDismiss();
                    }
                }
                return;
            }

            // Both urls are normalized and upper-cased, so the containment test ignores case. A
            // link that does not contain the forum url is opened as a plain url.
            if (!ForumManager.normalizeUrl(url).toUpperCase().contains(ForumManager.normalizeUrl(forum.getUrl()).toUpperCase())) {
                Linkifier.openUrlWithAction(activity, url);
                if (LinkOpener.listener != null) {
                    LinkOpener.listener.onDismiss();
                }
                return;
            }

            // Inside the forum, parameters are routed if any exist. Otherwise the forum home opens
            // only when the link, minus its channel parameter, is a home url, and the raw url
            // opens in every other case.
            if (!LinkOpener.tryOpenParams(activity, forumStatus, map)) {
                if (LinkOpener.isSameForumUrl(forumStatus, LinkOpener.stripChannel(url))) {
                    forumStatus.tapatalkForum.openTapatalkForum(activity);
                } else {
                    Linkifier.openUrlWithAction(activity, url);
                }
                if (LinkOpener.listener != null) {
                    LinkOpener.listener.onDismiss();
                }
            }
        } else {
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
            // A null status falls back to the raw url.
            Linkifier.openUrlWithAction(activity, url);
        }
    }


    @Override
    public void onForumStatusFailed(String errorMsg) {
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
        // A failed load also falls back to the raw url, without the toast the other callbacks
        // show.
        Linkifier.openUrlWithAction(activity, url);
    }
}
