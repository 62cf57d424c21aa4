/*
 * Logs into a forum's moderator session with login_mod and reports the outcome to a
 * ModLoginCallback. The instance is its own engine callback. login stores the callback and sends
 * the forum's user name and the given password, and onResponse reads the reply. On success it
 * clears the cached conversations for the forum and refreshes the forum's status before telling
 * the callback.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModLoginRequests implements ResendableEngineCallback {
    private ModLoginCallback callback;
    private boolean ready;
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private Activity activity;

    public ModLoginRequests(ForumStatus status, Activity activity) {

        this.engine = new TapatalkEngine(this, status, activity);
        this.forumStatus = status;
        this.activity = activity;
    }

    public void login(String password, ModLoginCallback callback) {

        this.callback = callback;
        final ArrayList<Object> params = new ArrayList<Object>();
        // Both values go as bytes from String.getBytes(), which uses the platform default charset.
        // forumStatus.tapatalkForum must be non-null.
        params.add(this.forumStatus.tapatalkForum.getUserName().getBytes());
        params.add(password.getBytes());
        this.engine.send("login_mod", params);

    }

    @Override
    public void onResponse(EngineResponse engResp) {

        // The reply is read as a map without checking isSuccess. The callback used is the one
        // stored by the latest login call, so login must run first.
        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) engResp.getResponse();
        MapConfig result = new MapConfig(returnHashMap);
        boolean isOK = result.getBoolean("result");
        if (isOK) {
            // Runs only on success, and before the callback is told.
            ConversationManager.getInstance().clearForum(this.forumStatus);
            ForumUtil.refreshForumStatus(forumStatus.getId());
        }

        // result_text is reported as "" when absent.
        this.callback.onLoginResult(isOK, result.getString("result_text", ""));

    }

    @Override
    public void setLoading(boolean b) {
        this.ready = b;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return ready;
    }
}
