package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.ApiParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.net.forum.TapatalkEngine;

/**
 * Asks the chat service to sync the signed-in account's chat (its rooms and its sign-in there).
 */
public final class ChatRequest {

    private final Context context;

    /** The chat service answers each request by itself, so the call method changes nothing. */
    public ChatRequest(Context context, TapatalkEngine.CallMethod method) {
        this.context = context;
    }

    /** callback may be null. */
    public void send(ApiParams params, final ChatRequestCallback callback) {
        new HttpRequester(context).post("https://api.chat-service.example/api/firebase/sync", params.getParams(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null) {
                    callback.onResult(ApiResponse.parse(response));
                }
            }
        });
    }
}
