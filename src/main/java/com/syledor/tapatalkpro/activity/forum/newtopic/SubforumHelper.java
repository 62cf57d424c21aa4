package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.NetResult;

import java.util.ArrayList;

/**
 * Fills the new-topic composer's subforum picker with the subforums beside the one the topic is
 * for (those under the same parent), as the forum's stored tree has them: the request runs on a
 * ForumRequestCallback, which keeps them stored, and the picker's group of the forum gets those
 * that take topics.
 */
final class SubforumHelper {

    private final Activity activity;
    private final SubforumExpandableAdapter adapter;
    private final TapatalkForum forum;

    SubforumHelper(Activity activity, SubforumExpandableAdapter adapter, TapatalkForum forum) {
        this.activity = activity;
        this.adapter = adapter;
        this.forum = forum;
    }

    void load(String parentId) {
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
                    if (!Boolean.TRUE.equals(subforum.isSubOnly())) {
                        postable.add(subforum);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateSubforums(forum.getName(), postable);
                    }
                });
            }
        });
        runner.execute();
    }
}
