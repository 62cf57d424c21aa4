/*
 * When run it calls hideHeader on the PullToRefreshListView it was built for, whatever that list's
 * state is at the time.
 */
package com.syledor.tapatalkpro.view;

/**
 * Folds the pull-to-refresh header away again when a refresh has not ended by itself in time.
 */
final class RefreshResetTask implements Runnable {
    private final PullToRefreshListView list;

    RefreshResetTask(PullToRefreshListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.hideHeader();
    }
}
