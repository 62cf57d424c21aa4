/*
 * Answers the toolbar's ScrollChecker from the fragment's recyclerView: canScrollVertically(-1) is
 * true while content lies above the visible cards, and a missing list counts as being at the top.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.ui.HideableToolbar.ScrollChecker;

/**
 * Lets the feed's pull-to-refresh start only when the card list is scrolled to its top.
 */
final class ChildScrollChecker implements ScrollChecker {

    /**
     * Read on every check, so a list created or dropped later is picked up.
     */
    final FeedFragment fragment;

    ChildScrollChecker(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp() {
        return fragment.recyclerView != null && fragment.recyclerView.canScrollVertically(-1);
    }
}
