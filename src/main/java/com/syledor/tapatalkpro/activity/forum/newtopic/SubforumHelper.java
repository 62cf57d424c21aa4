/*
 * Loads the subforum tree for the forum only when the cache has none, then always calls show. show
 * queues the subforum request and a follow-up task on one runner and starts it. The follow-up
 * filters the result and hands it to the adapter on the UI thread.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;

import com.syledor.tapatalkpro.action.chatthread.ForumCallback;
import com.syledor.tapatalkpro.action.chatthread.ForumLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.NetResult;

import java.util.ArrayList;

/**
 * Fills the new-topic composer's subforum picker with the subforums beside the one the topic is
 * for (those under the same parent), as the forum's stored tree has them (loaded and stored first
 * when none is): the request runs on a ForumRequestCallback, which keeps them stored, and the
 * picker's group of the forum gets those that take topics.
 */
final class SubforumHelper {

    private final Activity activity;
    private final SubforumExpandableAdapter adapter;
    private final ForumStatus forumStatus;
    private final TapatalkForum forum;

    SubforumHelper(Activity activity, SubforumExpandableAdapter adapter, ForumStatus forumStatus) {
        this.activity = activity;
        this.adapter = adapter;
        this.forumStatus = forumStatus;
        this.forum = forumStatus.tapatalkForum;
    }

    void load(final String parentId) {
        // Any cached subforum for this forum id skips the network; the check does not look for the
        // given parent.
        if (!SubforumCache.getInstance().getSubforums(forumStatus.getForumId()).isEmpty()) {
            show(parentId);
            return;
        }
        new ForumLoader(forumStatus, activity).load(new ForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // A failed or unexpected response is not saved, but show still runs, so the picker
                // gets whatever the request then finds, possibly nothing.
                if (response != null && response.isSuccess() && response.getResponse() instanceof ArrayList) {
                    ForumUtil.saveSubforums(forum, (ArrayList<Subforum>) response.getResponse());
                }
                show(parentId);
            }
        });
    }

    private void show(String parentId) {
        // The request is created first because the follow-up task reads its subforums through this
        // captured reference.
        final SubforumRequest request = new SubforumRequest(this, parentId, forum);
        ForumRequestCallback runner = new ForumRequestCallback(this);
        runner.addTask(request);
        // The runner takes its tasks one after another: this one sees the request's subforums.
        runner.addTask(new NetResult() {
            @Override
            protected void handleResponse(EngineResponse response) {
            }

            @Override
            public void run() {
                final ArrayList<Subforum> postable = new ArrayList<Subforum>();
                for (Subforum subforum : request.getSubforums()) {
                    // isSubOnly is a Boolean that may be null; comparing with TRUE keeps null as
                    // postable, so only an explicit true leaves a subforum out.
                    if (!Boolean.TRUE.equals(subforum.isSubOnly())) {
                        postable.add(subforum);
                    }
                }
                // run is not assumed to be on the main thread, so the adapter update is posted to
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The picker group is labelled with the forum's name.
                        adapter.updateSubforums(forum.getName(), postable);
                    }
                });
            }
        });
        runner.execute();
    }
}
