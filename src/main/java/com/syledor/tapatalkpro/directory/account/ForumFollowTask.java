/*
 * Removes one followed forum in the background: it deletes the stored forum, deletes its account
 * through ForumSubscribeAction, clears the forum's data and cached subforums, then broadcasts that
 * the forum list changed. The context is held weakly, and if it has already been collected the run
 * does nothing.
 */
package com.syledor.tapatalkpro.directory.account;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.util.ForumUtil;

import java.lang.ref.WeakReference;

public final class ForumFollowTask implements Runnable {
    private WeakReference<Context> contextRef;
    private TapatalkForum forum;

    public ForumFollowTask(Context context, TapatalkForum forum) {
        this.contextRef = new WeakReference<Context>(context);
        this.forum = forum;
    }

    @Override
    public void run() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        Context context = contextRef.get();

        ForumManager manager = new ForumManager();

        manager.removeForum(context, forum);

        new ForumSubscribeAction(context).deleteAccount(forum, true, null);
        ForumUtil.removeForumData(forum.getId().toString());
        SubforumCache.getInstance().clearForum(forum.getId().toString());
        ForumUtil.notifyForumsChanged();
    }
}
