/*
 * Applies a subforum search result to the fragment: the matches replace searchSubforums and the
 * history rows are hidden while they show.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

final class SubforumsLoadCallback implements SubforumsCallback {
    final ForumSearchFragment fragment;

    SubforumsLoadCallback(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSubforumsLoaded(ArrayList<Subforum> subs) {
        fragment.searchSubforums.clear();
        fragment.searchSubforums.addAll(subs);
        // Clearing shownContrasts hides the history; emptying the query puts it back.
        fragment.shownContrasts.clear();
        fragment.refreshAdapter();
    }
}
