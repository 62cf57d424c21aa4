/*
 * Stand-in for the chat SDK's Event (com.braunster.chatsdk, a customised fork that no registry
 * serves).
 */
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BMessage;

/**
 * A screen's subscription to chat changes, kept by the event manager under its tag and narrowed to
 * one room or user by its entity id (none: everything).
 */
public class Event {

    /** The kinds of change a subscription can be told about. */
    public enum Type {
        MessageEvent, ThreadEvent, ThreadAddedEvent, UserDetailsEvent, FollwerEvent, FriendsChangeEvent,
        BlockedChangedEvent
    }

    private final String tag;
    private final String entityId;
    private boolean killed;

    public Event(String tag, String entityId) {
        this.tag = tag;
        this.entityId = entityId;
    }

    public String getTag() {
        return tag;
    }

    public String getEntityId() {
        return entityId;
    }

    /** Ends the subscription; a killed event ignores what it is told. */
    public void kill() {
        killed = true;
    }

    public boolean isKilled() {
        return killed;
    }

    /** Told of a new message; subscribers override this. Returns whether it was used. */
    public boolean onMessageReceived(BMessage message) {
        return false;
    }
}
