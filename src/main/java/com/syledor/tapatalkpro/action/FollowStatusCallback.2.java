package com.syledor.tapatalkpro.action;

public interface FollowStatusCallback {
    /**
     * Receives -1 for an unknown state, otherwise 0 to 3 as set by FollowStatusChecker.
     */
    void onFollowStatus(int status);
}
