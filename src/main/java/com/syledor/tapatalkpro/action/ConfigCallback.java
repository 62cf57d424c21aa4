/*
 * Reports a loaded forum status, or failure text with a parse-error flag.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ConfigCallback {

	void onSuccess(ForumStatus forumStatus);

	void onFailure(boolean isParseError, String failResult);
	
}
