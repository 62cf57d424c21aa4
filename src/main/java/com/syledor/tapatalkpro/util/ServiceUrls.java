/*
 * A constants-only holder with a private constructor, so callers use the endpoint without creating
 * an instance.
 */
package com.syledor.tapatalkpro.util;

/**
 * Addresses of the directory's services that the app calls from more than one place.
 */
public final class ServiceUrls {

    /** Where a change to a followed topic is recorded (a topic no longer followed, for one). */
    public static final String subscribeTopicUrl = "https://api.service.example/api/user/unsub_topic";

    private ServiceUrls() {
    }
}
