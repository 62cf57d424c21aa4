package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.cache.ChatMessage;

import java.util.HashMap;

/**
 * A listener interface for receiving the result of a room fetching operation.
 *
 * Implementors of this interface will be notified when a list of chat rooms has been fetched,
 * parsed, and synchronized with the local database.
 */
public interface RoomsListener {
    /**
     * Called when the room list request has finished.
     *
     * @param rooms A map where the key is the room ID and the value is the placeholder message of that room.
     *              Null if the response could not be parsed.
     */
    void onRoomsLoaded(HashMap<String, ChatMessage> rooms);

}
