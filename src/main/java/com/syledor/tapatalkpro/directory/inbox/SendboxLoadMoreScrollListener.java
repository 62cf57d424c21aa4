package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Asks for the next page while scrolling down, once at least one full page of 20 is shown and
 * nothing else is loading.
 */
final class SendboxLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    WeakReference<SendboxFragment> fragmentRef;

    SendboxLoadMoreScrollListener(SendboxFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        SendboxFragment fragment = fragmentRef.get();
        if ((dy > 0) && !fragment.refreshing && !fragment.loadingMore && fragment.userInfoReady) {
            if (fragment.messages.size() < 20) {
                return;
            }
            // findLastVisibleItemPosition is always at most size minus 1, so this passes whenever
            // the checks above do.
            if (fragment.layoutManager.findLastVisibleItemPosition() <= (fragment.messages.size() - 1)) {
                fragment.loadingMore = true;
                // Pull-to-refresh is disabled until the finished event turns it back on.
                fragment.refreshLayout.setEnabled(false);
                fragment.addLoadingItem();
                fragment.loadNextPage();
            }
        }
    }
}
