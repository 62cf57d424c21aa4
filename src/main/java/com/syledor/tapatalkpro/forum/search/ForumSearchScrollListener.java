/*
 * Hides the soft keyboard and clears focus from the search view whenever the results list leaves
 * the idle state, whether it is being dragged or settling.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final class ForumSearchScrollListener extends RecyclerView.OnScrollListener {
    final ForumSearchActivity activity;

    private ForumSearchScrollListener(ForumSearchActivity activity) {
        this.activity = activity;
    }

    ForumSearchScrollListener(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            KeyboardUtil.hideKeyboard(activity, activity.searchView);
            activity.searchView.clearFocus();
        }
    }
}
