/*
 * Decides where a link goes after logging into the forum that the redirect loader resolved, for
 * forums that openWithStatus does not send to the status loader. It follows the same order as the
 * status-loader path. A missing url goes first, then a link outside the forum or on an ignored
 * path, then parameter routing, with the forum home or raw url as fallbacks. Every path other than
 * parameter routing dismisses the listener here.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.HashMap;

final class ForumStatusUrlCallback implements ConfigCallback {
    final TapatalkForum forum;
    final String url;
    final Activity activity;
    final boolean openExternal;
    final HashMap map;

    ForumStatusUrlCallback(TapatalkForum forum, String url, Activity activity, boolean openExternal, HashMap map) {
        this.forum = forum;
        this.url = url;
        this.activity = activity;
        this.openExternal = openExternal;
        this.map = map;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        if (forumStatus != null) {
            // With no forum url or link url to compare, query parameters are tried first, and the
            // forum home opens when there are none.
            if (StringUtil.isEmpty(forum.getUrl()) || StringUtil.isEmpty(url)) {
                if (!LinkOpener.tryOpenParams(activity, forumStatus, map)) {
                    forumStatus.tapatalkForum.openTapatalkForum(activity);
                    if (LinkOpener.listener != null) {
                        LinkOpener.listener.onDismiss();
                    }
                }
                return;
            }
            // A link that does not contain the forum url after normalizing and upper-casing both,
            // or that hits one of the forum's ignored paths, opens as a plain url.
            if (!ForumManager.normalizeUrl(url).toUpperCase().contains(ForumManager.normalizeUrl(forum.getUrl()).toUpperCase()) || LinkOpener.isIgnoredUrl(url, forum)) {
                Linkifier.openUrlWithAction(activity, url);
                if (LinkOpener.listener != null) {
                    LinkOpener.listener.onDismiss();
                }
                return;
            }
            // Parameters win. Without them, a home-page link opens the forum home and anything
            // else opens the raw url.
            if (!LinkOpener.tryOpenParams(activity, forumStatus, map)) {
                if (LinkOpener.isSameForumUrl(forumStatus, LinkOpener.stripChannel(url))) {
                    // openExternal is negated here. Through openShareLink and RedirectUrlCallback
                    // it arrives as true, so this call gets false.
                    forumStatus.tapatalkForum.openTapatalkForum(activity, !openExternal);
                } else {
                    Linkifier.openUrlWithAction(activity, url);
                }
                if (LinkOpener.listener != null) {
                    LinkOpener.listener.onDismiss();
                }
            }
        } else {
            // A null status still opens the url, before dismissing.
            Linkifier.openUrlWithAction(activity, url);
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
        }
    }

    @Override
    public void onFailure(boolean isLogin, String errorMsg) {
        // A failed login falls back to the raw url without a toast.
        Linkifier.openUrlWithAction(activity, url);
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
    }
}
