/*
 * The object is its own engine callback and moderator listener. deletePost sends m_delete_post on
 * the engine built in the constructor. onResponse sorts the reply into a moderator-login prompt, a
 * success or an error for TopicActionCallback. onLoginSuccess then asks that same engine to
 * resend.
 */
package com.syledor.tapatalkpro.action.post;

import android.app.Activity;

import com.syledor.moderation.dialogs.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.moderator.adapter.ModeratorActionListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Deletes one post through the forum's moderator call, hidden or removed for good, with the
 * moderator's reason. A forum that wants the moderator login first gets it, and the delete again.
 */
public final class DeletePostAction extends AbstractEngineCallback implements ModeratorActionListener {
    private final ForumStatus forumStatus;
    private final Activity activity;
    private final TopicActionCallback callback;
    private final TapatalkEngine engine;

    public DeletePostAction(ForumStatus forumStatus, Activity activity, TopicActionCallback callback) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.callback = callback;
        engine = new TapatalkEngine(this, forumStatus, activity);
        // As with ModeratorActions: the moderator login, not a new forum login, sends it again.
        setRetryEnabled(false);
    }

    /** Mode 2 removes the post for good, 1 hides it; the reason may be empty. */
    public void deletePost(String postId, boolean hardDelete, String reason) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postId);
        params.add(hardDelete ? 2 : 1);
        params.add(StringUtil.toBytes(reason));
        engine.send("m_delete_post", params);
    }

    @Override
    public void onResponse(EngineResponse response) {
        Object raw = response.getResponse();
        // A reply that is neither null nor a map is an error; with a transport success it is
        // reported with empty text.
        if (raw != null && !(raw instanceof HashMap)) {
            callback.onError(response.isSuccess() ? "" : response.getErrorMessage());
            return;
        }
        // A null reply is not caught above and goes on to the map checks.
        MapConfig result = new MapConfig((HashMap) raw);
        // is_login_mod defaults to true, so only an explicit false opens the login dialog. Because
        // this check comes first, the prompt shows even when the request itself failed.
        if (!result.getBoolean("is_login_mod", true)) {
            ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
        } else if (response.isSuccess() && result.getBoolean("result", true)) {
            callback.onSuccess();
        } else {
            // On a transport success the forum's result_text is shown, otherwise the engine's
            // error message.
            callback.onError(response.isSuccess() ? result.getString("result_text", "") : response.getErrorMessage());
        }
    }

    @Override
    public void onLoginSuccess() {
        // Runs after the login dialog reports success; with retry off, this is the only path that
        // sends the delete again.
        engine.resend();
    }
}
