/*
 * Reads and writes paging state kept on CategoryActivity. pending blocks a second request until
 * SearchCallback clears it, and loaded stops all further requests once an empty page has arrived.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;

/**
 * Asks for a category's next page of forums when its list is scrolled to the last row, once at a
 * time and until a page comes back empty.
 */
final class PagingScrollListener extends RecyclerView.OnScrollListener {
    private final CategoryActivity activity;

    PagingScrollListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a scroll down asks: the layout's own scroll report comes while page 1 is on its way.
        if (dy <= 0 || activity.pending || activity.loaded) {
            return;
        }
        // Example: with 20 rows, the request fires once the last visible position reaches 19.
        if (activity.layoutManager.findLastVisibleItemPosition() >= activity.layoutManager.getItemCount() - 1) {
            // pending is set before the call, so scroll events that arrive during the load return
            // early.
            activity.pending = true;
            activity.loadCategoryPage();
        }
    }
}
