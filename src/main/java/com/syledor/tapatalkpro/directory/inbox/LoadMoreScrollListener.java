package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    WeakReference<InboxFragment> fragmentRef;
    LoadMoreScrollListener(final InboxFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        if (this.fragmentRef.get() != null) {
            final InboxFragment fragment = this.fragmentRef.get();
            if (fragment.getScrollOffset() == 0 && !fragment.needsReload) {
                fragment.swipeRefreshLayout.setEnabled(true);
            } else {
                fragment.swipeRefreshLayout.setEnabled(false);
            }

            if (dy <= 0) {
                return;
            }

            if (!fragment.synced) {
                return;
            }

            if (fragment.loading) {
                return;
            }

            if (fragment.items == null) {
                return;
            }

            if (fragment.items.size() < 20) {
                return;
            }

            final int lastInScreen = fragment.layoutManager.findLastVisibleItemPosition();
            if (fragment.needsReload) {
                return;
            }

            // Scrolling to bottom
            if (lastInScreen == fragment.items.size() - 1) {
                fragment.setRefreshing(true);
                fragment.swipeRefreshLayout.setEnabled(false);
                fragment.loadChatRooms();
                fragment.onLoadFinished();
            }
        }
    }
}
