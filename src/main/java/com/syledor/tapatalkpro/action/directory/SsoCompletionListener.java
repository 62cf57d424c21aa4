/*
 * Callback fired once an SSO account check finishes, whatever the outcome.
 */
package com.syledor.tapatalkpro.action.directory;

public interface SsoCompletionListener {
    void onComplete();
}
