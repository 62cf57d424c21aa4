package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Receives the forum status once the user is logged in, or why the login failed.
 */
public interface ForumStatusCallback {
	    void onSuccess(ForumStatus forumStatus);

	    void onFailure(String errorMessage, String method, boolean invalidKey);
}
