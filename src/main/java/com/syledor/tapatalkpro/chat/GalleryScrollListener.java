/*
 * Watches the photo grid's scrolling for two jobs: it pauses image downloads while the grid moves
 * and resumes them once it settles, and it requests the next page when a downward scroll brings
 * the loading row into view. It records the first visible position on the fragment, and it checks
 * the fragment's noMoreItems and loadingMore flags so that requests are not repeated.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tools.imagedownload.ImageDownloadManager;

final class GalleryScrollListener extends RecyclerView.OnScrollListener {
    final ChatPhotosFragment owner;

    private GalleryScrollListener(ChatPhotosFragment owner2) {
        owner = owner2;
    }

    // Package-visible entry to the private constructor.
    GalleryScrollListener(ChatPhotosFragment owner2, byte accessTag) {
        this(owner2);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Image loading is paused while the list moves.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: ImageDownloadManager.getInstance().resume(); break;
            default: ImageDownloadManager.getInstance().pause();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Recorded on every scroll event, whatever its direction and whether or not a page load
        // follows.
        this.owner.firstVisibleItem = this.owner.layoutManager.findFirstVisibleItemPosition();
        if (!owner.noMoreItems && !owner.loadingMore) {
            // The next page is requested once the loading row comes into view.
            if (dy > 0 && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                int lastItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (this.owner.galleryAdapter.getItemViewType(lastItemPosition) == 1) {
                    // The flag is set before loadMore, so later scroll events skip this block
                    // until the fragment clears the flag.
                    this.owner.loadingMore = true;
                    this.owner.loadMore();
                }
            }
        }
    }
}
