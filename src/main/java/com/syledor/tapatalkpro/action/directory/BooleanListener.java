/*
 * Callback that reports a single success or failure flag through onResult.
 */
package com.syledor.tapatalkpro.action.directory;

public interface BooleanListener {
    void onResult(boolean isSuccess);
}
