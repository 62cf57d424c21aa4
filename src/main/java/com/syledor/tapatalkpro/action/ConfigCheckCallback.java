/*
 * Receives whether the CMS config check found support.
 */
package com.syledor.tapatalkpro.action;

public interface ConfigCheckCallback {
    void onCheckComplete(boolean isSupported);
}
