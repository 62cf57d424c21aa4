package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * What the app tells a forum about itself when it sends a request outside the forum engine.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return "Mozilla/5.0 (Linux; Android) Tapatalk/" + StringUtil.getVersionName(context);
    }
}
