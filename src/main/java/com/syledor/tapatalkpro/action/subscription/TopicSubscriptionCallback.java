/*
 * Receives the subscribed topics parsed from the server's subscribe info for one forum.
 */
package com.syledor.tapatalkpro.action.subscription;

import com.syledor.tapatalkpro.cache.LocalSubscribeTopic;

import java.util.ArrayList;

public interface TopicSubscriptionCallback {
    void onTopicSubscriptionResult(ArrayList<LocalSubscribeTopic> result);
}
