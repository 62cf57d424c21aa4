/*
 * Sends one of four topic-loading calls to a forum engine and turns the reply into a Topic for a
 * callback. Each load method stores its callback and action name in fields, builds a positional
 * parameter list and sends it. The engine later calls onResponse, which parses the reply map and
 * uses the stored action name to mark announcements. Because callback and requestAction are shared
 * per-instance fields, starting a second load before the first reply arrives sends the first reply
 * to the second callback. Replies that arrive after the activity has been collected are dropped.
 */
package com.syledor.tapatalkpro.action.post;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.MapParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class TopicRequest implements ResendableEngineCallback {

    private TapatalkEngine engine;
    private TopicCallback callback;
    private boolean finished;

    /**
     * Held weakly so a pending request does not keep the activity alive; onResponse checks it
     * before doing anything.
     */
    private WeakReference<Activity> activityRef;
    private ForumStatus forumStatus;
    private String requestAction;

    public TopicRequest(ForumStatus paramForumStatus, Activity paramActivity) {
        forumStatus = paramForumStatus;
        activityRef = new WeakReference<Activity>(paramActivity);
        engine = new TapatalkEngine(this, forumStatus, paramActivity);
    }

    public final void loadThread(String topicId, int start, int end, TopicCallback paramSubscribeForumCallback) {

        callback = paramSubscribeForumCallback;
        this.requestAction = "get_thread";
        finished = false;
        ArrayList<Object> paramsList = new ArrayList<Object>();
        paramsList.add(topicId);
        paramsList.add(start);
        paramsList.add(end);
        // A trailing true is added only for forums that report BBCode support, e.g.
        // loadThread("77", 0, 19, cb) sends ["77", 0, 19, true]; otherwise only three items are
        // sent.
        if (forumStatus.isSupportBBCode()) {
            paramsList.add(true);
        }
        engine.send("get_thread", paramsList);
    }

    public final void loadUnreadThreads(String forumId, int count, TopicCallback paramSubscribeForumCallback) {
        callback = paramSubscribeForumCallback;
        this.requestAction = "get_thread_by_unread";
        finished = false;
        ArrayList<Object> paramsList = new ArrayList<Object>();
        paramsList.add(forumId);
        paramsList.add(count);
        if (forumStatus.isSupportBBCode()) {
            paramsList.add(true);
        }
        engine.send("get_thread_by_unread", paramsList);
    }

    public final void loadAnnouncement(String topicId, TopicCallback paramSubscribeForumCallback) {
        callback = paramSubscribeForumCallback;
        this.requestAction = "get_announcement";
        finished = false;
        ArrayList<Object> paramsList = new ArrayList<Object>();
        paramsList.add(topicId);
        // Announcements send only the topic id, with no BBCode flag; onResponse later marks the
        // parsed topic as an announcement.
        engine.send("get_announcement", paramsList);
    }

    public final void loadThreadByPost(String postId, int position, TopicCallback paramSubscribeForumCallback) {
        callback = paramSubscribeForumCallback;
        this.requestAction = "get_thread_by_post";
        finished = false;
        ArrayList<Object> paramsList = new ArrayList<Object>();
        paramsList.add(postId);
        paramsList.add(position);
        if (forumStatus.isSupportBBCode()) {
            paramsList.add(true);
        }
        engine.send("get_thread_by_post", paramsList);
    }

    @Override
    public final void onResponse(EngineResponse response) {
        if (activityRef.get() != null) {
            Context context = activityRef.get();
            if (response.isSuccess() && response.getResponse() != null) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) response.getResponse();
                // A false result flag means the forum rejected the request even though the engine
                // reported success.
                boolean result = new MapConfig(map).getBoolean("result", true);
                if (result) {
                    Topic currentTopic = MapParser.parseTopic(map, context, forumStatus);
                    if ("get_announcement".equals(this.requestAction)) {
                        currentTopic.setAnn(true);
                    }
                    callback.onTopicLoaded(currentTopic);
                } else if (map.get("result_text") != null) {
                    String resultText = "";
                    // result_text can arrive as raw bytes, which are decoded with the platform
                    // default charset, or as a String; any other type leaves the text empty.
                    if (map.get("result_text") instanceof byte[]) {
                        byte[] resultBytes = (byte[]) map.get("result_text");
                        resultText = new String(resultBytes);
                    }
                    if (map.get("result_text") instanceof String) {
                        resultText = (String) map.get("result_text");
                    }
                    callback.onError(response.isParseError(), resultText);
                }
            } else {
                // Engine failures reach the callback only when StringUtil does not treat their
                // message as empty.
                if (!StringUtil.isEmpty(response.getErrorMessage())) {
                    callback.onError(response.isParseError(), response.getErrorMessage());
                }
            }
        }
    }

    @Override
    public final void setLoading(boolean b) {
        finished = b;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return finished;
    }

    public final String getRequestAction() {
        return requestAction;
    }
}
