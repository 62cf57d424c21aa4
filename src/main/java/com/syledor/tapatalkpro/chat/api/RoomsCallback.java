/*
 * Builds the chat room map for ChatRoomFetcher from a raw response, reports it to a RoomsListener
 * and records when the room list was last loaded. Once the owner's context reference is null or
 * cleared, parsing returns null and the listener is not called.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

final class RoomsCallback extends ResponseCallback {
    final ChatRoomFetcher owner;
    final RoomsListener listener;

    RoomsCallback(ChatRoomFetcher owner, RoomsListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object s) {
        // The cast is unchecked, so the value must be a HashMap or null; any other type throws
        // ClassCastException.
        HashMap<String, ChatMessage> map = (HashMap)s;
        if (this.owner.contextRef != null && this.owner.contextRef.get() != null) {
            Context context = this.owner.contextRef.get();
            if (map != null) {
                // The load time is saved only for a map that is not null, so a failed parse leaves
                // the last saved timestamp in place.
                PreferenceUtil.getPreferences(context).edit().putLong(PreferenceUtil.ROOM_LIST_LOAD_TIME, System.currentTimeMillis()).apply();
            }

            // The listener is still called when the map is null, so it can handle a failed load.
            if (this.listener != null) {
                this.listener.onRoomsLoaded(map);
            }
        }

    }

    @Override
    public final Object parseResponse(Object result) {
        // Returns null without parsing when contextRef is null or get() gives null; otherwise
        // buildRoomMap turns the parsed response into the map.
        return this.owner.contextRef != null && this.owner.contextRef.get() != null ? this.owner.buildRoomMap(ApiResponse.parse(result)) : null;
    }
}
