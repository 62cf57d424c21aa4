/*
 * Callback receiving the forum matched to a URL, or null.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ForumMatchListener {
    void onForumFound(TapatalkForum tapatalkForum);
}
