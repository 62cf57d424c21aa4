package com.syledor.tapatalkpro.action;

/**
 * Receives the follow state that FollowStatusChecker works out.
 */
public interface FollowStateCallback {
    /**
     * Receives -1 for an unknown state, otherwise 0 to 3 as set by FollowStatusChecker.
     */
    void onFollowStatus(int status);
}
