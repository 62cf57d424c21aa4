/*
 * Reports the outcome of a moderator request: success, or an error message.
 */
package com.syledor.tapatalkpro.action.chatthread;

public interface LoginCallback {
	public void onLoginSuccess();
	public void onLoginError(String message);
}
