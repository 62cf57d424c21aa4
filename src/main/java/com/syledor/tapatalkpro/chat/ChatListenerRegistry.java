/*
 * Keeps one process-wide registry of Firebase child listeners on thread event refs, keyed by each
 * listener's child key. registerListener attaches a listener only when no listener with that key
 * is registered. unregisterListener drops the key and detaches the listener from the events ref of
 * the thread passed in, so it needs the same thread used to register.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.ChatFirebaseRefs;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatListenerRegistry {
    private Context appContext;
    private HashMap<String, Object> listeners = new HashMap<>();
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private static ChatListenerRegistry instance = null;

    private ChatListenerRegistry() {
    }

    /**
     * Double-checked locking; the application context is captured only when the instance is first
     * created.
     */
    public static ChatListenerRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatListenerRegistry.class) {
                if (instance == null) {
                    instance = new ChatListenerRegistry();
                    ChatListenerRegistry.instance.appContext = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    public final void registerListener(BThread inThread, FirebaseChildListener listener) {
        if (this.listeners.get(listener.getChildKey()) == null) {
            this.listeners.put(listener.getChildKey(), listener);
            ChatFirebaseRefs.getEventsRef(inThread.getEntityID(), inThread.getType()).addChildEventListener(listener);
        }
    }

    public final void unregisterListener(BThread inThread, FirebaseChildListener listener) {
        if (listener != null && inThread != null) {
            this.listeners.remove(listener.getChildKey());
            ChatFirebaseRefs.getEventsRef(inThread.getEntityID(), inThread.getType()).removeEventListener(listener);
        }
    }
}
