/*
 * Hook called after a forum row flips its favorite; default does nothing.
 */
package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public abstract class ForumFollowListener {
    public void onForumFollowChanged(TapatalkForum forum) {}
}
