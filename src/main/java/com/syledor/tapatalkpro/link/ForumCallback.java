package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Receives the outcome of resolving a link to a forum.
 */
public interface ForumCallback {

    /* success: tapatalkForum is NOT null */
    /* fail:    tapatalkForum is null */
    void onForumResolved(TapatalkForum tapatalkForum);
}
