/*
 * Fetches forum data with a get_forum call and hands the raw EngineResponse to a ForumCallback.
 * The loader is its own engine callback: the engine built in the constructor reports back through
 * onResponse. The engine reads and sets the loading flag through isLoading and setLoading.
 */
package com.syledor.tapatalkpro.action.chatthread;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class ForumLoader implements ResendableEngineCallback {
    private ForumCallback callback;
    private boolean loading;
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private Context context;


    public ForumLoader(ForumStatus status, Context c) {
        this.engine = new TapatalkEngine(this, status, c);
        this.forumStatus = status;
        this.context = c;
    }

    public void load(ForumCallback cb) {
        // load must run before the reply arrives, because onResponse forwards to the callback
        // stored here. Calling load again replaces the callback and sends another parameterless
        // request.
        this.callback = cb;
        this.loading = false;
        final ArrayList<Object> params = new ArrayList<Object>();
        this.engine.send("get_forum", params);
    }

    @Override
    public void onResponse(EngineResponse engResp) {

        if (engResp != null && engResp.isParseError()) {
            callback.onResponse(engResp);
        } else if (callback != null) {
            callback.onResponse(engResp);
        }
    }

    @Override
    public void setLoading(boolean b) {
        loading = b;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

}
