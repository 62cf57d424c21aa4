/*
 * Stand-in for the chat SDK's AbstractEventManager (com.braunster.chatsdk, a customised fork that
 * no registry serves).
 */
package com.braunster.chatsdk.network.events;

import android.os.Handler;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;

import org.jdeferred.Deferred;

/**
 * Attaches and detaches the realtime listeners behind a user's rooms, and tells the subscribed
 * events what changed.
 */
public abstract class AbstractEventManager {

    /** The handler on which changes reach the subscribed events. */
    public abstract Handler getHandler();

    public abstract void addEvent(Event event);

    public abstract boolean removeEventByTag(String tag);

    /** Detaches everything attached for the user. */
    public abstract void stopObserving(BUser user);

    public abstract void userMetaOn(String userId, Deferred<Void, Void, Void> deferred);

    public abstract void userMetaOff(String userId);

    public abstract void threadOn(String threadId, String type, Deferred<BThread, Void, Void> deferred);

    public abstract void threadOff(String threadId);

    public abstract void messagesOn(String threadId, String type, Deferred<BThread, Void, Void> deferred);

    public abstract void messagesOff(String threadId);

    public abstract void threadUsersAddedOn(String threadId, String type);

    public abstract void threadUsersAddedOff(String threadId);
}
