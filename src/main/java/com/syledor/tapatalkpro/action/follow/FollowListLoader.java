/*
 * Holds the application context and one listener. loadFollowList stores the listener, calls
 * StringUtil.checkState, then reports null for both the follow list and the interest tags.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;

public final class FollowListLoader {

    private Context context;
    private FollowListCallback listener;

    public FollowListLoader(Context context) {
        Context baseContext = (context.getApplicationContext() != null)
                ? context.getApplicationContext() : context;
        this.context = baseContext;
    }

    /**
     * Delivers null to both callbacks; does nothing when no listener is set.
     */
    private void clearListeners() {
        if (listener != null) {
            listener.onFollowListLoaded(null);
            listener.onInterestTagsLoaded(null);
        }
    }

    public final void loadFollowList(String forumId, boolean ignoreTtl, FollowListCallback listener) {
        // Each call replaces the listener, so only the latest one is notified.
        this.listener = listener;

        StringUtil.checkState();
        clearListeners();
    }



}
