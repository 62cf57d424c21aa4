/*
 * Sends a topic's user and moderator actions to the forum and mirrors their effect on the local
 * Topic. Subscribe, unsubscribe, mark-read and thread-load requests go through the shared
 * TapatalkEngine, and its replies arrive in onResponse. A reply that reports no moderator login
 * opens a login dialog, and onLoginSuccess stores the cookies and resends the last request.
 * Moderator actions go through ModeratorActions instead, and whenDone changes the topic only after
 * the forum confirms. The loading flag is reset to false before each engine request and is
 * otherwise written through setLoading.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.moderation.dialogs.ModerationDialogs;
import com.syledor.tapatalkpro.action.chatthread.ModerationCallback;
import com.syledor.tapatalkpro.action.chatthread.ModeratorActions;
import com.syledor.tapatalkpro.action.post.TopicActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;
import com.syledor.tapatalkpro.forum.moderator.adapter.ModeratorActionListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopicActionPresenter implements ModeratorActionListener, ResendableEngineCallback {
    public TapatalkEngine engine;
    private boolean loading;

    public ForumStatus forumStatus;
    public Activity activity;

    private ForumListHost host;

    private TopicActionCallback moderatorCallback;

    public TopicActionPresenter(ForumStatus forumStatus, Activity activity, TopicActionCallback callback) {
        this.engine = new TapatalkEngine(this, forumStatus, activity);
        this.forumStatus = forumStatus;
        this.activity = activity;

        this.moderatorCallback = callback;
    }

    public TopicActionPresenter(ForumStatus forumStatus, Activity _mContext) {

        // Without a status no engine is built, so the subscribe, mark-read and load calls need a
        // non-null status.
        if (forumStatus != null) {
            this.engine = new TapatalkEngine(this, forumStatus, _mContext);
        }
        this.forumStatus = forumStatus;
        this.activity = _mContext;
    }

    /**
     * Marks the topic subscribed before the forum answers, sends subscribe_topic, records the
     * subscription in the forum's local database and raises SlidingMenuActivity's
     * subscriptionChanged flag.
     */
    public final void subscribeTopic(Topic topic) {
        loading = false;

        ArrayList<Object> values = new ArrayList<>();
        values.add(topic.getId());

        topic.setSubscribe(true);

        engine.send("subscribe_topic", values);

        LocalSubscribeTopic subscribed = new LocalSubscribeTopic();
        subscribed.setTopicId(topic.getId());
        subscribed.setForumId(forumStatus.getForumId());
        forumStatus.tapatalkForum.subscribeTopicToDB(subscribed);
        SlidingMenuActivity.subscriptionChanged = true;

    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        // The reply is read as a map; is_login_mod defaults to true, so a reply without that key
        // counts as logged in.
        HashMap result = (HashMap) engineResponse.getResponse();
        boolean isLoginMod = new MapConfig(result).getBoolean("is_login_mod", true);

        if (isLoginMod) {
            // Only these two methods show the marked-as-read toast; subscribe and unsubscribe
            // replies show nothing here.
            if ("mark_topic_read".equals(engineResponse.getMethod())
                    || "get_thread".equals(engineResponse.getMethod())) {
                Toast.makeText(activity, activity.getString(R.string.mark_read_topic_message),
                        Toast.LENGTH_SHORT).show();
            }
            if (host != null) {
            }

        } else {
            // The dialog receives this presenter, whose onLoginSuccess saves the cookies and
            // resends the request.
            ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
        }

    }

    @Override
    public final void setLoading(boolean loadingState) {
        loading = loadingState;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    // Caches the session cookies for 30 minutes, then repeats the last request.
    @Override
    public final void onLoginSuccess() {
        // The cookie file is keyed by the forum URL and the user's name, so each account on each
        // forum keeps its own entry; 30 * 60 * 1000 is 1,800,000 ms.
        String tapaTalkPath = CacheDirs.getForumCookiesPath(activity, forumStatus.tapatalkForum.getUrl(),
                forumStatus.tapatalkForum.getUserNameOrDisplayName());
        ForumCookiesCache forum = new ForumCookiesCache();
        forum.writeTime = System.currentTimeMillis();
        forum.saveForTime = 30 * 60 * 1000;
        forum.cookies = forumStatus.cookies;
        CacheDirs.writeObject(tapaTalkPath, forum);
        engine.resend();
    }

    public final void markTopicRead(String id) {
        loading = false;

        ArrayList<Object> saparray = new ArrayList<>();
        // The topic id goes in as a one-element String array, sent as a single parameter.
        saparray.add(new String[]{id});

        engine.send("mark_topic_read", saparray);
    }

    /**
     * Asks get_thread for a range that ends near lastPostId. For 50, start becomes 30 and the end
     * becomes 51, so the range is 30..51. For 20 or less, start stays 0 and the end is lastPostId
     * itself, for example 0..15.
     */
    public final void loadThread(String topicId, int lastPostId) {
        loading = false;
        int start = 0;
        if (lastPostId > 20) {
            start = lastPostId - 20;
            lastPostId++;
        }

        ArrayList<Object> values = new ArrayList<>();
        values.add(topicId);
        values.add(start);
        values.add(lastPostId);
        // A BBCode-capable forum gets a fourth parameter, true; any other forum receives three.
        if (forumStatus.isSupportBBCode()) {
            values.add(true);
        }

        engine.send("get_thread", values);
    }

    /**
     * Like subscribeTopic, it clears the topic's flag before the reply and raises
     * subscriptionChanged, but it writes no local database entry.
     */
    public final void unsubscribeTopic(Topic topic) {
        loading = false;

        ArrayList<Object> values = new ArrayList<>();
        values.add(topic.getId());
        topic.setSubscribe(false);

        engine.send("unsubscribe_topic", values);
        SlidingMenuActivity.subscriptionChanged = true;
    }

    // ---- a moderator's topic actions; the topic takes the change once the forum has made it ----

    /**
     * The forum's answer to a moderator's action reaches the callback, then changes the topic: a
     * refused action or moderator login leaves the topic as it was.
     */
    private ModerationCallback whenDone(ModerationCallback callback, Topic topic, Runnable change) {
        // The callback runs before the change, so it sees the topic as it was; a reply without
        // result counts as refused.
        return response -> {
            callback.onModerationResult(response);
            if (new MapConfig((HashMap) response.getResponse()).getBoolean("result", false)) {
                change.run();
                // ForumUtil.updateTopic receives the topic only after the change has been applied.
                ForumUtil.updateTopic(topic);
            }
        };
    }

    /**
     * Each action below builds a fresh ModeratorActions and passes a callback whose handler is
     * empty, so the topic change from whenDone is its only effect.
     */
    public final void approveTopic(Topic topic, boolean approve) {
        new ModeratorActions(activity, forumStatus).approveTopic(topic.getId(), approve,
                whenDone(new IgnoreResultCallback(this), topic, () -> topic.setApproved(approve)));
    }

    public final void stickTopic(Topic topic) {
        new ModeratorActions(activity, forumStatus).stickTopic(topic.getId(),
                whenDone(new IgnoreResultCallback(this), topic, () -> topic.setSticked(true)));
    }

    public final void closeTopic(Topic topic, boolean close) {
        new ModeratorActions(activity, forumStatus).closeTopic(topic.getId(), close,
                whenDone(new IgnoreResultCallback(this), topic, () -> topic.setClosed(close)));
    }

    /** The topic counts as deleted until the forum has restored it. */
    public final void undeleteTopic(Topic topic) {
        // Goes through ClearDeletedCallback rather than whenDone, so a confirmed restore clears
        // the flag without a call to ForumUtil.updateTopic.
        new ModeratorActions(activity, forumStatus).undeleteTopic(topic.getId(), new ClearDeletedCallback(this, topic));
    }

    /** Hidden, not removed, and without a reason: the thread screen offers those. */
    public final void deleteTopic(Topic topic) {
        new ModeratorActions(activity, forumStatus).deleteTopic(topic.getId(), "", 1,
                whenDone(new IgnoreResultCallback(this), topic, () -> topic.setDeleted(true)));
    }

    public final void renameTopic(Topic topic, String title) {
        new ModeratorActions(activity, forumStatus).renameTopic(topic.getId(), title,
                whenDone(new IgnoreResultCallback(this), topic, () -> topic.setTitle(title)));
    }

    public final void unstickTopic(Topic topic) {
        new ModeratorActions(activity, forumStatus).unstickTopic(topic.getId(),
                whenDone(new IgnoreResultCallback(this), topic, () -> topic.setSticked(false)));
    }

    /**
     * Its empty handler leaves whenDone as the only part that reacts to the reply.
     */
    private static final class IgnoreResultCallback implements ModerationCallback {
        final TopicActionPresenter owner;

        IgnoreResultCallback(TopicActionPresenter presenter) {
            super();
            this.owner = presenter;
        }

        @Override
        public final void onModerationResult(EngineResponse engineResponse) {
        }
    }

    /**
     * Handles an undelete reply by itself, without whenDone.
     */
    private static final class ClearDeletedCallback implements ModerationCallback {
        final TopicActionPresenter owner;
        final Topic topic;

        ClearDeletedCallback(TopicActionPresenter presenter, Topic topic) {
            super();
            this.owner = presenter;
            this.topic = topic;
        }

        @Override
        public final void onModerationResult(EngineResponse engineResponse) {
            // Only a restore the forum made clears the topic's deleted flag.
            if (new MapConfig((HashMap) engineResponse.getResponse()).getBoolean("result", false)) {
                this.topic.setDeleted(false);
            }
        }
    }
}
