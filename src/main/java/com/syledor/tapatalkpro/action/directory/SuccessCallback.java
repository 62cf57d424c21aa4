package com.syledor.tapatalkpro.action.directory;

/**
 * Add account success callback
 */

public interface SuccessCallback {
    void onComplete();
}
