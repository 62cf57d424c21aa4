/*
 * Stand-in for the chat SDK's photo interface (com.braunster.chatsdk, a customised fork that no
 * registry serves), which the app's photo beans implement.
 */
package com.braunster.chatsdk.interfaces;

/**
 * A picture known by two addresses, so sharing and saving can take the small copy when it is the
 * animated one and the original otherwise.
 */
public interface PhotoEntity {
    String getThumbnailUrl();

    String getOriginImageUrl();
}
