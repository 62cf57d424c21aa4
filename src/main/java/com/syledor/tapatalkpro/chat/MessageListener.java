/*
 * Callbacks for an incoming chat message and for a chat error event.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

public interface MessageListener {
    void onMessageEvent(BMessage message);

    void onChatEvent(com.braunster.chatsdk.object.BError event);
}
