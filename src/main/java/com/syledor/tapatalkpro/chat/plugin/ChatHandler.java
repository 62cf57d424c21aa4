/*
 * Relays messages posted to the main looper onto ChatPluginFirebase's notify methods. The
 * message's what code picks the method, and obj or the Bundle carries the argument. Because the
 * plugin is held weakly, messages that arrive after it has been collected are dropped without
 * effect.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;

import java.lang.ref.WeakReference;

final class ChatHandler extends Handler {
    /**
     * A weak reference, so a message still queued on the looper does not keep a discarded plugin
     * instance alive.
     */
    WeakReference<ChatPluginFirebase> managerRef;

    public ChatHandler(ChatPluginFirebase manager) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted
        // the message.
        super(Looper.getMainLooper());
        managerRef = new WeakReference<>(manager);
    }

    /*
     * handleMessage() defines the operations to perform when
     * the Handler receives a new Message to process.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message inputMessage) {

        super.handleMessage(inputMessage);

        Object obj = inputMessage.obj;

        boolean managerReference = managerRef.get() != null;

        if (managerReference) {
            // Codes not listed here, such as 5 and 7, are ignored. Each cast below throws if obj
            // is not of the expected type.
            switch (inputMessage.what) {
                case 0:
                    managerRef.get().notifyUserDetailsEvent((BUser) obj);
                    break;
                case 1:
                    managerRef.get().notifyMessageEvent((BMessage) obj);
                    break;
                case 2:
                    managerRef.get().notifyThreadChanged((String) obj);
                    break;
                case 3:
                    // Code 3 reads both ids from the message's Bundle under "threadID" and
                    // "userID" and does not use obj.
                    managerRef.get().notifyThreadEvent(inputMessage.getData().getString("threadID"),
                            inputMessage.getData().getString("userID"));
                    break;
                case 4:
                    managerRef.get().notifyFollowerEvent((BUser) obj);
                    break;
                case 6:
                    managerRef.get().notifyFollowersChanged();
                    break;
                case 8:
                    managerRef.get().notifyBlockedChanged();
                    break;
                case 9:
                    managerRef.get().notifyFriendsChanged();
                    break;
            }
        }

    }
} // ChatHandler.
