package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;

import com.syledor.tapatalkpro.action.TopicReader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * What a post leaves behind in its topic: whether the writer follows the topic, as the composer's
 * choice and the auto-follow settings say, and the topic marked read up to the writer's post.
 */
public final class ThreadActionHelper {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ThreadActionHelper(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * follow 1 follows the topic on the forum, 0 stops following it; from names the post that led
     * to it ("new_topic", "full_reply").
     */
    public void saveFollowSetting(String topicId, int follow, String from) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topicId);
        new TapatalkEngine(new AbstractEngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
            }
        }, forumStatus, activity).send(follow == 1 ? "subscribe_topic" : "unsubscribe_topic", params);
    }

    /** readState: the topic the post went to; its posts, the writer's own too, are read. */
    public void saveReadState(String readState) {
        if (readState != null) {
            new TopicReader(activity, forumStatus).markTopicRead(readState, false);
        }
    }
}
