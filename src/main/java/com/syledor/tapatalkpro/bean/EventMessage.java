package com.syledor.tapatalkpro.bean;

import java.util.HashMap;

/**
 * An event posted on the EventBus: a name that says what happened, and named values with it.
 */
public class EventMessage {

    private final String eventName;
    private final HashMap<String, Object> data = new HashMap<>();

    public EventMessage(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
