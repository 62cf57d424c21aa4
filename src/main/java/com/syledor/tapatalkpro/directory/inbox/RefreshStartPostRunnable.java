/*
 * Turns on the sendbox refresh spinner; onRefresh posts it onto the refresh layout's queue when
 * starting a refresh.
 */
package com.syledor.tapatalkpro.directory.inbox;

final class RefreshStartPostRunnable implements Runnable {
    final SendboxFragment fragment;

    RefreshStartPostRunnable(SendboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
