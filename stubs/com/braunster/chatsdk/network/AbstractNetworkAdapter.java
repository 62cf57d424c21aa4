/*
 * Stand-in for the chat SDK's AbstractNetworkAdapter (com.braunster.chatsdk, a customised fork
 * that no registry serves).
 */
package com.braunster.chatsdk.network;

import android.app.Activity;
import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.network.events.AbstractEventManager;
import com.braunster.chatsdk.object.BError;

import org.jdeferred.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app's chat backend offers: sign-in, users, rooms and messages, and the event manager
 * that tells the screens about changes.
 */
public abstract class AbstractNetworkAdapter {
    protected final Context context;

    public AbstractNetworkAdapter(Context context) {
        this.context = context;
    }

    /** Pairs each key with the value in the same place. */
    public static Map<String, Object> getMap(String[] keys, Object... values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /** Signs in with the given details (login type and its credentials). */
    public abstract Promise<Object, BError, Void> authenticateWithMap(Map<String, Object> details);

    public abstract BUser getLoggedInUser();

    public BUser getCurrentUser() {
        return getLoggedInUser();
    }

    public abstract BUser getUserByEntityId(String entityID);

    public abstract Promise<BThread, BError, Void> createRoom(Context context, List<BUser> users);

    public abstract Promise<BMessage, BError, BMessage> sendMessage(BMessage message);

    public abstract Promise<Void, BError, Void> leaveRoom(BThread thread);

    public abstract void logout(Activity context);

    public abstract AbstractEventManager getEventManager();
}
