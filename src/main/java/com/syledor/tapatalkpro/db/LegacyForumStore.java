/*
 * Static-only helper: the private constructor blocks instances, and clear passes the given context
 * to ForumListCache.saveForums.
 */
package com.syledor.tapatalkpro.db;

import android.content.Context;

/**
 * The forum list of the app's older versions, once it has been merged into the forum store; it is
 * kept by ForumListCache.
 */
public final class LegacyForumStore {

    private LegacyForumStore() {
    }

    /** Empties the old list, so it is merged only once. */
    public static void clear(Context context) {
        ForumListCache.saveForums(context);
    }
}
