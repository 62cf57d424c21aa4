/*
 * Stand-in for the chat SDK's BatchedEvent (com.braunster.chatsdk, a customised fork that no
 * registry serves).
 */
package com.braunster.chatsdk.network.events;

/**
 * A subscription told of changes by type (with the room or user id where there is one) rather
 * than one callback per kind.
 */
public class BatchedEvent extends Event {

    public BatchedEvent(String tag, String entityId) {
        super(tag, entityId);
    }

    public void add(Type type, String entityId) {
        if (!isKilled()) {
            onChange(type, entityId);
        }
    }

    public void add(Type type) {
        add(type, null);
    }

    /** Subscribers override this to act on a change. */
    protected void onChange(Type type, String entityId) {
    }
}
