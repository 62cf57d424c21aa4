/*
 * Runs the delayed search that the text watcher schedules. On each message it shows results for
 * the activity's current keyword, unless the activity is gone or a search ran less than 200 ms
 * ago. Example: messages arriving at 200 and 250 ms run one search, at 200.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ForumSearchHandler extends Handler {
    /**
     * Weak, so a queued message does not keep a closed activity in memory.
     */
    private WeakReference<ForumSearchActivity> activityRef;

    private ForumSearchHandler(ForumSearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    ForumSearchHandler(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activityRef == null || activityRef.get() == null)
            return;
        // Throttle searches to at most one per 200 ms
        if (System.currentTimeMillis() - activityRef.get().lastSearchTime < 200)
            return;
        activityRef.get().lastSearchTime = System.currentTimeMillis();
        ForumSearchActivity.showListFor(activityRef.get(), activityRef.get().keyword);
    }
}
