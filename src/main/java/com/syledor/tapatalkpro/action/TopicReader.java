/*
 * Sends get_thread and mark_topic_read calls through an engine that reports back to this object.
 * It shows a toast when a response succeeds and toasts are enabled. As the engine's
 * ResendableEngineCallback, it exposes a loading flag that each new request clears and the engine
 * side can set. It always reports itself as inactive.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class TopicReader implements ResendableEngineCallback {
    private ForumStatus forumStatus;
    private TapatalkEngine engine;
    private Activity activity;
    /**
     * Starts true and is changed only by markTopicRead, so it also governs toasts for get_thread
     * responses.
     */
    private boolean showToast = true;

    private boolean loading;

    public TopicReader(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        engine = new TapatalkEngine(this, this.forumStatus, activity);
    }

    @Override
    public final void onResponse(EngineResponse response) {
        // Any successful response shows the mark-read message while showToast is true, whatever
        // method was sent.
        if (response.isSuccess() && showToast) {
            Toast.makeText(activity, activity.getString(R.string.mark_read_topic_message), Toast.LENGTH_SHORT).show();
        }
    }

    public final void getThread(String topicId, int replyCount) {
        loading = false;
        ArrayList<Object> params = new ArrayList<>();
        params.add(topicId);
        int start = 0;
        int end;
        // Request only the last 20 replies of long topics
        if (replyCount > 20) {
            // For example, replyCount 50 gives start 30 and end 51, while replyCount 12 gives
            // start 0 and end 12.
            start = replyCount - 20;
            end = replyCount + 1;
        } else {
            end = replyCount;
        }

        params.add(start);
        params.add(end);
        // The BBCode flag is added as a fourth parameter only when the forum supports it;
        // otherwise three parameters are sent.
        if (forumStatus.isSupportBBCode()) {
            params.add(true);
        }
        engine.send("get_thread", params);
    }

    public final void markTopicRead(String topicId) {
        markTopicRead(topicId, true);
    }

    public final void markTopicRead(String topicId, boolean show) {
        // The flag persists, so later responses toast according to the last markTopicRead call.
        showToast = show;
        loading = false;

        ArrayList<Object> params = new ArrayList<>();
        // The topic id is sent wrapped in a one-element array.
        params.add(new String[] {topicId});
        engine.send("mark_topic_read", params);
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }
}
