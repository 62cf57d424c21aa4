/*
 * Stand-in for Firebase Realtime Database's ServerValue (firebase-database is not served).
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Placeholders the database replaces when it stores a write.
 */
public class ServerValue {
    /** Replaced by the time of the write, in milliseconds. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
