/*
 * Receives the loader's result: the updated forum status, or failure text with two flags.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

public interface ConfigLoadListener {

	void onSuccess(ForumStatus tapatalkForum);

	void onFailure(boolean hasError, String errorInf, boolean canCancel);

}
