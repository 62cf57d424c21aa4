package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Receives the forum status together with the URL it belongs to.
 */
public interface ForumStatusCallback {
	    void onForumStatus(ForumStatus forumStatus, String url);
}
