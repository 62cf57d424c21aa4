/*
 * Callback that receives the forum the launcher resolved before it opens a topic.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

interface ForumCallback {
    void onForumLoaded (TapatalkForum tapatalkForum);
}
