/*
 * A single no-argument callback, so the listener must keep its own reference to the list.
 */
package com.syledor.tapatalkpro.view;

/**
 * Told when the user pulled a {@link PullToRefreshListView} far enough to refresh it.
 */
public interface OnRefreshListener {
    void onRefresh();
}
