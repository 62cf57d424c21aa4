package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Completes the users of a list for one forum (or for none) in the screen that shows them.
 */
public final class LoadingHelper {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public LoadingHelper(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }
}
