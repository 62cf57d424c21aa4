/*
 * Background job that saves a forum through ForumManager. It holds the context and the forum only
 * weakly, so the job keeps neither alive; if either has been collected by the time run executes,
 * nothing is saved.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;

import java.lang.ref.WeakReference;

final class ForumSaveTask implements Runnable {
    WeakReference<Context> contextRef;
    WeakReference<TapatalkForum> forumRef;

    public ForumSaveTask(Context context, TapatalkForum tpForum) {
        this.contextRef = new WeakReference<>(context);
        this.forumRef = new WeakReference<>(tpForum);
    }

    @Override public final void run() {
        Context targetContext = contextRef != null ? contextRef.get() : null;
        TapatalkForum tpForum = forumRef != null ? forumRef.get() : null;

        if (targetContext == null || tpForum == null) {
            return;
        }

        ForumManager fDao = new ForumManager();
        fDao.saveForum(tpForum);
    }
}
