/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging of the
 * support-library generation is not served).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One message as it reached the device: the sender under "from", the data pairs beside it.
 */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** The data pairs of the message, without the sender. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only "from" is left out here; the library also drops its reserved keys, such as
            // those starting with google.
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
