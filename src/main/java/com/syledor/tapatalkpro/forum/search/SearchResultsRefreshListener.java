/*
 * Handles a pull-to-refresh by resetting only the visible page: index 0 reloads the topic page and
 * any other index the post page, each from its first results page.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class SearchResultsRefreshListener implements OnRefreshListener {
    final SearchResultsFragment fragment;

    SearchResultsRefreshListener(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (this.fragment.currentPage == 0) {
            this.fragment.topicFragment.reset(false);
        } else {
            this.fragment.postFragment.reset(false);
        }
    }
}
