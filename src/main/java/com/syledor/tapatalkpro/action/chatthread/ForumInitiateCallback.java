/*
 * Implemented by whoever waits for a forum's start data; this one method is how that data, or its
 * absence, is delivered.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

/**
 * Told what a forum's start data says about the user (chat status and option); null when it could
 * not be loaded.
 */
public interface ForumInitiateCallback {
    void onInitiateLoaded(ForumInitiateData initiate);
}
