/*
 * Turns a link into a forum for its callback. The link is first normalised into an http(s) URL.
 * Its host is then looked up among the forums ForumManager knows on the device. Only when that
 * finds nothing is the host sent to the forum directory through ForumListLoader, whose answer goes
 * to ForumResolveListener along with this resolver and the callback. A link that fails to parse
 * ends with the callback getting null, synchronously.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.ForumListLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;

import java.net.URI;
import java.util.ArrayList;

public final class LinkForumResolver {

    private Context appContext;

    /**
     * Holds the application context, not the caller's, so a pending directory lookup does not keep
     * an Activity alive.
     */
    public LinkForumResolver(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Reports exactly once through callback: the forum when known locally or found in the
     * directory, null otherwise. A null linkUrl throws.
     */
    public final void openLink(String linkUrl, final ForumCallback callback) {
        if (linkUrl.startsWith("forumapp://")) {
            linkUrl = linkUrl.replace("com.syledor.tapatalkpro.activity", "");
            linkUrl = linkUrl.replace("forumapp://", "http://");
            // Removes every whitespace run, including inner spaces, since "\\s*" also matches
            // empty runs.
            linkUrl = linkUrl.replaceAll("\\s*", "");
        } else {
            if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
                linkUrl = "http://" + linkUrl;
            }
        }

        // A local match answers synchronously on the caller's thread, and no network call is made.
        TapatalkForum tapatalkForum = findForumByUrl(linkUrl);
        if (tapatalkForum != null) {
            callback.onForumResolved(tapatalkForum);
        } else {
            // Not known locally: look the host up in the directory
            String host = null;
            try {
                // A malformed URL fails here with an unchecked exception; the callback gets null
                // and no directory lookup starts.
                host = URI.create(linkUrl).getHost();
            } catch (Exception e) {
                e.printStackTrace();
                callback.onForumResolved(null);
                return;
            }
            ArrayList<String> urlList = new ArrayList<String>();
            // Only the host is sent to the directory, so path and query play no part in matching.
            urlList.add(host);
            // The loader gets the application context kept since construction, never the caller's.
            ForumListLoader loader = new ForumListLoader(appContext);
            loader.loadForums(null, urlList, new ForumResolveListener(this, callback));
        }
    }

    /**
     * Returns null both when no forum matches and when parsing or the lookup throws.
     */
    private TapatalkForum findForumByUrl(String linkUrl) {
        TapatalkForum tapatalkForum = null;
        try {
            URI uri = URI.create(linkUrl);
            // Only the host is handed to ForumManager, so a link to any page on a known forum's
            // host can match it.
            String host = uri.getHost();
            ForumManager forumManager = new ForumManager();
            tapatalkForum = forumManager.findForumByUrl(appContext, host);
        } catch (Exception e) {
        }
        return tapatalkForum;
    }
}
