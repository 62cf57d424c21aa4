/*
 * Holds one ForumListAdapter row: its view type and, for forum rows, the forum it shows.
 */
package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

final class ForumListItem {
    int viewType;
    TapatalkForum forum; // viewType == 3

    public ForumListItem(int viewType) {
        this.viewType = 5;
    }
    public ForumListItem(int viewType, TapatalkForum forum) {
        this.viewType = 3;
        this.forum = forum;
    }
}
