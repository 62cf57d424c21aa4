/*
 * Asks the notification fragment for its next page when endless scrolling wants more rows.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.LinearLayoutManager;

import com.syledor.tapatalkpro.util.EndlessScrollListener;

final class LoadMoreScrollListener extends EndlessScrollListener {

    final NotificationTabFragment outer;

    LoadMoreScrollListener(NotificationTabFragment outer, LinearLayoutManager manager) {
        super(manager);
        this.outer = outer;
    }

    @Override
    public void onLoadMore(int currentPage) {
        // reachedEnd stops paging after an empty or null page, and loading blocks a second request
        // until the response callback clears it.
        if (!outer.reachedEnd && !outer.loading) {
            outer.adapter.showTapatalkLoading();
            outer.loading = true;
            outer.loadPage(outer.lastFeedId);
        }
    }

}
