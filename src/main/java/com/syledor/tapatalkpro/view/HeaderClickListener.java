/*
 * Holds the list it belongs to and reads its refreshState; for any state other than 4 it calls
 * startRefresh and then onRefresh, in that order.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * A tap on the pull-to-refresh header refreshes the list, unless it is refreshing already.
 */
final class HeaderClickListener implements View.OnClickListener {
    private final PullToRefreshListView list;

    HeaderClickListener(PullToRefreshListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        if (list.refreshState != 4) {
            list.startRefresh();
            list.onRefresh();
        }
    }
}
