/*
 * Receives the redirect loader's answer for a link that openShareLink did not handle itself, and
 * chooses between opening it inside a forum or as a plain url. A forum whose id is not 0 goes to
 * LinkOpener.openWithStatus with the link's query parameters. The exception is a resolved url that
 * hits one of that forum's ignored paths. With no forum, or on error, the url opens outside the
 * forum screens and the listener is dismissed.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.ForumRedirectListener;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ActivityUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.activity.BaseActivity;

import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tools.net.QueryParser;

import java.util.HashMap;

final class RedirectUrlCallback implements ForumRedirectListener {
    final BaseActivity activity;
    /**
     * True opens non-forum urls with ActivityUtils.openExternalUrl, false with Linkifier. The flag
     * is also passed on to openWithStatus, and openShareLink sets it to true.
     */
    final boolean openExternal;
    final String url;

    RedirectUrlCallback(BaseActivity activity, boolean openExternal, String url) {
        this.activity = activity;
        this.openExternal = openExternal;
        this.url = url;
    }

    @Override
    public void onForumLoaded(String forumUrl, TapatalkForum tapatalkForum, ForumConfig forumConfig) {
        // A forum whose id equals 0 is handled the same as no forum.
        if (tapatalkForum != null && !tapatalkForum.getId().equals(0)) {
            String ignoredUrl = tapatalkForum.getIgnoreStr();
            if (!StringUtil.isEmpty(ignoredUrl)) {
                String[] keys = ignoredUrl.split(",");
                // The ignored-path test uses the resolved forumUrl, not the incoming link. An
                // ignored link opens the resolved url, or the incoming one when the loader
                // returned an empty url.
                if (LinkOpener.isIgnoredUrl(forumUrl, tapatalkForum)) {
                    if (!StringUtil.isEmpty(forumUrl)) {
                        Linkifier.openUrlWithAction(activity, forumUrl);
                    } else {
                        Linkifier.openUrlWithAction(activity, url);
                    }
                    if (LinkOpener.listener != null) {
                        LinkOpener.listener.onDismiss();
                    }
                } else {
                    ForumManager manager = new ForumManager();
                    // The locally stored record with the same id is preferred, and the loader's
                    // record is used only when none is stored.
                    TapatalkForum targetForum = manager.getForumById(activity, tapatalkForum.getId());
                    if (targetForum == null) {
                        targetForum = tapatalkForum;
                    }
                    // Parameters come from the incoming link, not from forumUrl, so tid=12 in the
                    // shared link still reaches routeLink.
                    HashMap<String, String> paramMap = QueryParser.parseQuery(url);
                    LinkOpener.openWithStatus(activity, targetForum, paramMap, url, String.valueOf(targetForum.getId()), openExternal);
                }
            } else {
                // No ignore list: the same lookup and hand-off as the non-ignored case above.
                ForumManager manager = new ForumManager();
                TapatalkForum targetForum = manager.getForumById(activity, tapatalkForum.getId());
                if (targetForum == null) {
                    targetForum = tapatalkForum;
                }
                HashMap<String, String> paramMap = QueryParser.parseQuery(url);
                LinkOpener.openWithStatus(activity, targetForum, paramMap, url,  String.valueOf(targetForum.getId()), openExternal);
            }
        } else {
            // Without a usable forum, the resolved url is opened when present, and the incoming
            // link otherwise.
            if (!StringUtil.isEmpty(forumUrl)) {
                if (openExternal) {
                    ActivityUtils.openExternalUrl(activity, forumUrl);
                } else {
                    Linkifier.openUrlWithAction(activity, forumUrl);
                }
            } else {
                if (openExternal) {
                    ActivityUtils.openExternalUrl(activity, url);
                } else {
                    Linkifier.openUrlWithAction(activity, url);
                }
            }
            // Dismissed only on the no-forum path, because openWithStatus's callbacks dismiss on
            // the forum path.
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Errors log a fixed message, then the incoming link opens by the openExternal rule and
        // the listener is dismissed.
        TapatalkTracker.getInstance().logValueEventAll("dev_redirect_url_error", "do redirect error", TapatalkTracker.TrackerType.ALL);
        if (openExternal) {
            ActivityUtils.openExternalUrl(activity, url);
        } else {
            Linkifier.openUrlWithAction(activity, url);
        }
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
    }
}
