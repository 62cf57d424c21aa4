/*
 * Callbacks reporting an image message's upload outcome: sent, or updated with an error.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;

public interface ImageSendListener {
    void onMessageSent(BMessage message);

    void onMessageUpdated(BMessage message, com.braunster.chatsdk.object.BError event);
}
