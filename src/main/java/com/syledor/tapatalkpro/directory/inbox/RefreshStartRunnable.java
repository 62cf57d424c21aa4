/*
 * Turns on the sendbox refresh spinner; onRefresh posts it while user info is not yet ready.
 */
package com.syledor.tapatalkpro.directory.inbox;

final class RefreshStartRunnable implements Runnable {
    final SendboxFragment fragment;

    RefreshStartRunnable(SendboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
