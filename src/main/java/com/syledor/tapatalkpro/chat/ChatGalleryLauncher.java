/*
 * Opens ChatGalleryItemActivity for one message of a thread, passing the thread under the key
 * bthread and the message id under message_id.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;

public final class ChatGalleryLauncher {

    public static void startGallery(final Context context, final BThread thread, final String messageId) {
        final Intent intent = new Intent(context, ChatGalleryItemActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("message_id", messageId);
        context.startActivity(intent);
    }
}
