/*
 * Static helpers for forum requests: addForumHeaders puts two headers on a connection, the
 * language one taken from StringUtil, and getUserAgent builds the agent string from the installed
 * version name.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.net.HttpURLConnection;

/**
 * The headers the app's requests to a forum carry besides its session, so the forum's plugin
 * knows the app and answers in the reader's language.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    /**
     * Must run before the connection connects, since HttpURLConnection refuses new request
     * properties once it is connected.
     */
    public static void addForumHeaders(Context context, HttpURLConnection connection, ForumStatus forumStatus) {
        connection.setRequestProperty("Mobiquo_id", "4");
        connection.setRequestProperty("Accept-Language", StringUtil.getAcceptLanguage(context));
    }

    /** What the app calls itself to a forum it uploads to. */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return "Mozilla/5.0 (Linux; Android) Tapatalk/" + StringUtil.getVersionName(context);
    }
}
