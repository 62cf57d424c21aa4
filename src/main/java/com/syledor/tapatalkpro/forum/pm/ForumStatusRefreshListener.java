/*
 * Config callback for MessageTask.run: success replaces the task's forum status, and failure
 * clears needsForumRefresh, the flag run checks before logging in or fetching.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class ForumStatusRefreshListener implements ConfigCallback {
	final MessageTask task;

	ForumStatusRefreshListener(MessageTask task) {
		this.task = task;
	}

	@Override
	public final void onSuccess(ForumStatus forumStatus) {
		task.forumStatus = forumStatus;
	}

	@Override
	public final void onFailure(boolean isOnlyError, String errMessage) {
		task.needsForumRefresh = false;
	}
}
