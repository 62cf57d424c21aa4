/*
 * Gets the login_mod outcome and the forum's result text.
 */
package com.syledor.tapatalkpro.action.chatthread;

public interface ModLoginCallback {
    void onLoginResult(boolean success, String message);
}
