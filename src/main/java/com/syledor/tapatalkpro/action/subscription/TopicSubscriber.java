/*
 * Subscribes or unsubscribes a single topic through a new forum engine for each call. It updates
 * the Topic's flag and shows a short toast right away, without waiting for the server. It is its
 * own engine callback and ignores responses, so the local flag stays as set whatever the server
 * answers. unsubscribe also removes the topic from the forum's local subscriptions.
 */
package com.syledor.tapatalkpro.action.subscription;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class TopicSubscriber implements ResendableEngineCallback {
    private Activity activity;
    private boolean subscribing;
    public static String SUBSCRIBE_TOPIC = "subscribe_topic";
    public static String UNSUBSCRIBE_TOPIC = "unsubscribe_topic";
    private TapatalkEngine engine;
    public TopicSubscriber(Activity activity){
        this.activity = activity;

    }
    @Override
    public void onResponse(EngineResponse response) {
    }

    @Override
    public void setLoading(boolean loading) {
        // Besides this, only subscribe and unsubscribe write the flag, and they reset it to false
        // before each request.
        subscribing = loading;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /** Every answer is wanted. */
    @Override
    public boolean isActive() {
        return true;
    }

    public boolean isSubscribing() {
        return subscribing;
    }
    public void subscribe(ForumStatus forumStatus, Topic topic){
        // Only forumStatus is checked, so topic must not be null here.
        if(forumStatus != null){
            engine = new TapatalkEngine(this, forumStatus, activity);
            subscribing = false;
            ArrayList<Object> params = new ArrayList<>();

            params.add(topic.getId());
            topic.setSubscribe(true);
            engine.send(SUBSCRIBE_TOPIC, params);
            Toast.makeText(activity,activity.getString(R.string.subscribe_topic_message),Toast.LENGTH_SHORT).show();
        }
    }
    public void unsubscribe(ForumStatus forumStatus, Topic topic){
        if(forumStatus != null && topic != null){
            engine = new TapatalkEngine(this, forumStatus, activity);
            subscribing = false;
            ArrayList<Object> params = new ArrayList<>();

            params.add(topic.getId());
            topic.setSubscribe(false);
            engine.send(UNSUBSCRIBE_TOPIC, params);
            Toast.makeText(activity,activity.getString(R.string.unsubscribe_topic_message),Toast.LENGTH_SHORT).show();
            // Local removal happens after the request is handed to the engine, keyed by topic id.
            forumStatus.tapatalkForum.unSubscribeTopic(topic.getId());
        }

    }
}
