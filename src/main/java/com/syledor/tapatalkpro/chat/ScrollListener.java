/*
 * Hides the soft keyboard of the toolbar search field each time the people list changes scroll
 * state, for example when a drag starts.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final class ScrollListener extends RecyclerView.OnScrollListener {

    final ChatAddPeopleFragment outer;

    ScrollListener(final ChatAddPeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        KeyboardUtil.hideKeyboard(outer.activity, outer.searchContainer);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
