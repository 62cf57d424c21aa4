/*
 * Sends an update_profile call for the user id held in ForumStatus and reports the outcome to an
 * UpdateProfileCallback. The constructor wires the engine to this object, so the engine's reply
 * comes back through onResponse.
 */
package com.syledor.tapatalkpro.action.profile;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class UpdateProfileAction extends AbstractEngineCallback {

    private ForumStatus forumStatus;
    private UpdateProfileCallback callback;
    private WeakReference<Context> contextRef;
    private TapatalkEngine engine;

    public final void updateProfile(HashMap<String, Object> params, UpdateProfileCallback paramCallback) {
        callback = paramCallback;
        ArrayList<Object> passParams = new ArrayList<Object>();
        passParams.add(forumStatus.getUserId());
        // The field map is sent as a second parameter only when it holds entries; otherwise only
        // the user id is sent.
        if (params != null && params.size() > 0) {
            passParams.add(params);
        }
        engine.send("update_profile", passParams);
    }

    public UpdateProfileAction(Context context, ForumStatus forumStatus) {
        contextRef = new WeakReference<Context>(context);
        this.forumStatus = forumStatus;
        engine = new TapatalkEngine(this, forumStatus, context);
    }

    @Override
    public final void onResponse(EngineResponse response) {
        // Replies that arrive after the context has been collected are dropped without calling
        // back.
        if (contextRef.get() != null) {
            if (response.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onError(response.getErrorMessage());
            }
        }
    }
}
