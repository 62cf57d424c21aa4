/*
 * Starts forum loads through ForumLoadQueue. refreshForums queues a refresh task for each stored
 * non-special forum except the global one, all on this instance's loadQueue, which stopLoading
 * halts. openForum is static and builds a new queue for each call, so stopLoading does not touch
 * forums opened that way.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.activity.forum.loader.ForumLoadQueue;
import com.syledor.tapatalkpro.activity.forum.loader.ForumLoadTask;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;

import java.util.ArrayList;

public final class ForumRefresher {

    private Context context;
    /**
     * Used as the global forum id when FunctionConfig names no global forum.
     */
    private String globalForumId = "100";
    private ForumLoadQueue loadQueue;
    private ArrayList<TapatalkForum> forums;

    public ForumRefresher(Context c) {
        Context appContext = c.getApplicationContext();
        // Falls back to the given context when it has no application context.
        this.context = appContext != null ? appContext : c;
        this.loadQueue = new ForumLoadQueue();
    }

    public void refreshForums() {

        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(context);
        if (functionConfig != null && functionConfig.getGlobalForum() != null) {
            this.globalForumId = functionConfig.getGlobalForum().getId();
        }
        this.forums = new ForumManager().getNonSpecialForums(context);
        // forums is reassigned on each call, replacing the previous list.
        for (TapatalkForum forum : forums) {

            // Each forum is handled in its own try, so an exception is printed and the loop moves
            // on to the next forum.
            try {
                // the global forum is skipped
                if (!this.globalForumId.equals(String.valueOf(forum.getId()))) {
                    final ForumStatus forumStatus = new ForumStatus(context);
                    forumStatus.tapatalkForum = forum;
                    ForumLoadTask task = new ForumLoadTask(context, forumStatus, true);

                    // start() is called after every add, not once after the loop.
                    this.loadQueue.add(task);
                    this.loadQueue.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void openForumSimple(Activity activity, ForumStatus forumStatus, boolean highlights) {
        openForumWithOptions(activity, forumStatus, highlights, false);
    }

    public void openForumWithOptions(Activity activity, ForumStatus forumStatus, boolean highlights, boolean openDirectly) {
        // Both instance wrappers always pass refreshForum true. openForumSimple also passes
        // openDirectly false.
        openForum(activity, forumStatus, highlights, openDirectly, true);
    }

    public static void openForum(Activity activity, ForumStatus forumStatus, boolean highlights, boolean openDirectly, boolean refreshForum) {

        // Returns quietly on a null activity or status. forumStatus.tapatalkForum must be non-null
        // because its name becomes the task title.
        if (activity == null || forumStatus == null) return;

        ForumLoadQueue loadQueue = new ForumLoadQueue(refreshForum);
        ForumLoadTask task = new ForumLoadTask(activity, forumStatus, false, refreshForum);
        task.setTitle(forumStatus.tapatalkForum.getName());
        task.setHighlight(highlights);
        task.setOpenDirectly(openDirectly);
        loadQueue.add(task);
        loadQueue.start();

    }

    public void stopLoading() {
        this.loadQueue.stop();
    }

}
