/*
 * Reports a topic action's outcome: success, or failure with a message.
 */
package com.syledor.tapatalkpro.action.post;

public interface TopicActionCallback {

    public void onSuccess();
    public void onError(String errorMsg);
}
