/*
 * Sends the mark_all_as_read request for a forum and forwards the engine's response to an
 * EngineResponseListener. The engine is created once in the constructor, with this object as its
 * callback. markAllAsRead clears the forum's new-post state right after sending, without waiting
 * for the response. setLoading does nothing, and isLoading and isActive always return false.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.ResendableEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class MarkAllAsReadAction implements ResendableEngineCallback {
	private EngineResponseListener listener;
	private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private Activity activity;
    
    public MarkAllAsReadAction (ForumStatus forumStatus, Activity activity) {
    	this.engine = new TapatalkEngine (this, forumStatus, activity);
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public final void markAllAsRead(EngineResponseListener listener) {
        this.listener = listener;
        ArrayList list = new ArrayList();
        engine.send("mark_all_as_read", list);
        forumStatus.cleanNewPost();
    }
    
    @Override
    public void setLoading(boolean loading) {
		
	}

	@Override 
    public boolean isLoading() {
		return false;
	}

	@Override
    public void onResponse(EngineResponse result) {
        // With no listener set, the response is dropped.
        if (listener != null) {
        	listener.onResponse(result);
        }
    }

	@Override
	public boolean isActive() {
		return false;
	}
}
