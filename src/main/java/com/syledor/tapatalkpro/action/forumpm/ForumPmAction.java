/*
 * Every request builds its parameter list and goes through send, which opens a new TapatalkEngine
 * for that call and turns the reply into a success flag and a text for a ForumPmCallback.
 * deleteMessage wraps the caller's callback so the delete_pm event is posted on the EventBus
 * before the caller hears back. markUnread and sendPm pass their callback straight through. isDone
 * and resultText are also used by ForumPmManager, so conversation deletes read replies the same
 * way.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The private-message requests of one forum session: send, delete, mark unread. A deleted
 * message is announced (delete_pm with its id and forum), so the lists showing it drop it.
 */
public class ForumPmAction {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public ForumPmAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void deleteMessage(final String msgId, String boxId, final ForumPmCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        params.add(boxId);
        send("delete_message", params, new ForumPmCallback() {
            @Override
            public void onPmActionDone(boolean success, String resultText) {
                if (success) {
                    // Posted only on success and before the caller's callback runs.
                    EventMessage deleted = new EventMessage("com.vbulletin.build_890|delete_pm");
                    deleted.put("pm_id", msgId);
                    deleted.put("forumid", forumStatus.getForumId());
                    EventBus.getDefault().post(deleted);
                }
                // A null callback still gets the event posted.
                if (callback != null) {
                    callback.onPmActionDone(success, resultText);
                }
            }
        });
    }

    public void markUnread(String msgId, ForumPmCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        send("mark_pm_unread", params, callback);
    }

    /** create_message with the parameters as given: recipients, subject, body. */
    public void sendPm(ArrayList<Object> params) {
        // No callback is passed, so the outcome of sending is not reported.
        send("create_message", params, null);
    }

    private void send(String method, ArrayList<Object> params, final ForumPmCallback callback) {
        // Each call builds its own engine; nothing is kept between requests.
        new TapatalkEngine(new AbstractEngineCallback<Object>() {
            @Override
            public void onResponse(EngineResponse<Object> response) {
                if (callback != null) {
                    callback.onPmActionDone(isDone(response), resultText(response));
                }
            }
        }, forumStatus, activity).send(method, params);
    }

    /**
     * Success needs all three: a transport success, a map reply, and its result key true. A
     * missing result counts as false, so {result: true} gives true, while a reply that is not a
     * map gives false.
     */
    static boolean isDone(EngineResponse<Object> response) {
        return response.isSuccess() && response.getResponse() instanceof HashMap
                && new MapConfig((HashMap) response.getResponse()).getBoolean("result", false);
    }

    /**
     * Prefers the forum's result_text whenever the reply is a map, even if the request failed;
     * otherwise it falls back to the engine's error message.
     */
    static String resultText(EngineResponse<Object> response) {
        if (response.getResponse() instanceof HashMap) {
            return new MapConfig((HashMap) response.getResponse()).getString("result_text", "");
        }
        return response.getErrorMessage();
    }
}
