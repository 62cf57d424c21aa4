/*
 * Receives whether an unfollow request succeeded and the server's message, which is empty when the
 * response could not be parsed.
 */
package com.syledor.tapatalkpro.action.follow;

public interface SimpleFollowResultListener {
    void onResult(boolean success, String errorMsg);
}
