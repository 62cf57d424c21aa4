/*
 * Subclasses supply onLoadMore; the listener counts pages itself from 1, taking the first page as
 * already shown, so its first request is for page 2.
 */
package com.syledor.tapatalkpro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled down comes near its last row.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for, so it arrives before the end. */
    private static final int THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and the zero-distance call RecyclerView makes after a layout never ask
        // for a page.
        if (dy <= 0) {
            return;
        }
        // E.g. 20 rows with row 17 last visible: 17 + 3 = 20 >= 20, so a page is asked for.
        if (layoutManager.findLastVisibleItemPosition() + THRESHOLD >= layoutManager.getItemCount()) {
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
