/*
 * Sends ignore_user requests through a TapatalkEngine that is bound to one forum status. The
 * parameters are the user id and a flag: 1 to ignore, 0 to stop ignoring. The instance itself acts
 * as the engine's callback and reports itself as neither active nor loading.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class IgnoreUserAction implements ResendableEngineCallback {

    private Context context;
    private ForumStatus forumStatus;
    private IgnoreCallback callback;
    private TapatalkEngine tapatalkEngine;


    /**
     * Uses the application context when one exists and falls back to the given context otherwise.
     */
    public IgnoreUserAction(Context context, ForumStatus forumStatus) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.forumStatus = forumStatus;
        tapatalkEngine = new TapatalkEngine(this, this.forumStatus, this.context);
    }

    public final void ignoreUser(String userId, final IgnoreCallback callback) {
        this.callback = null;
        // Parameter order matters: the user id comes first, then the flag 1 for ignore.
        ArrayList<Object> parms = new ArrayList<>();
        parms.add(userId);
        parms.add(1);
        sendIgnoreRequest(parms);
    }

    public final void unignoreUser(String userId, final IgnoreCallback callback) {
        this.callback = null;
        ArrayList<Object> parms = new ArrayList<>();
        // Same request as ignoreUser, but with flag 0 to reverse it.
        parms.add(userId);
        parms.add(0);
        sendIgnoreRequest(parms);
    }

    private void sendIgnoreRequest(ArrayList list) {
        // Both operations use the method name ignore_user; only the flag in the list differs.
        tapatalkEngine.send("ignore_user", list);
    }

    @Override
    public void onResponse(EngineResponse response) {
        if (callback != null && response != null) {
            if (response.isSuccess()) {
                response.isSuccess();
            } else {
                response.isSuccess();
            }
        }
    }

    @Override
    public void setLoading(boolean enabled) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
