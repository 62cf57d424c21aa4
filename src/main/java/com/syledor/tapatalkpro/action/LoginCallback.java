/*
 * Reports a login's outcome, with the forum status on success.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface LoginCallback {
	void onLoginSucceeded(ForumStatus status);
	void onLoginFailed();
}
