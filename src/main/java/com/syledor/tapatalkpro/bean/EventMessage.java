/*
 * Carries a named event with a map of values. Senders fill it with put, and receivers read it back
 * through typed getters that return null or false, not an exception, when a value is missing or
 * has the wrong type.
 */
package com.syledor.tapatalkpro.bean;

import java.util.HashMap;

/**
 * An event posted on the EventBus: a name that says what happened, and named values with it.
 */
public class EventMessage {

    private final String eventName;
    /**
     * Created once and never replaced; getData hands out this same map, so changes made through it
     * show in every getter.
     */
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

    /** False when the value is missing or not a boolean. */
    /** The number kept under the key; null when there is none. */
    public Integer getInteger(String key) {
        Object value = getData().get(key);
        // Any Number is narrowed with intValue, so a Double 2.7 comes back as 2.
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public boolean getBooleanValue(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    /** Null when the value is missing or not a boolean. */
    public Boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /** The value as text; null when it is missing. */
    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Null when the value is missing. */
    public Object getValue(String key) {
        return data.get(key);
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
