/*
 * Fans out one list's scroll callbacks to several listeners, calling them in the order they were
 * added.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * One scroll listener that hands every scroll event on to each listener added to it, so a list can
 * have several.
 */
public class MultiScrollListener implements AbsListView.OnScrollListener {

    private final ArrayList<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

    /**
     * A null listener is ignored. Adding the same one twice makes it hear each event twice, and
     * there is no way to remove a listener.
     */
    public void addListener(AbsListView.OnScrollListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each call is passed on unchanged, so every listener sees the same view and values.
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
