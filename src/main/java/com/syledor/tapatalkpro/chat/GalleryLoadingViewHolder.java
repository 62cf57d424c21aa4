/*
 * Wraps the loading-row view of the photo grid; the adapter never binds it, so it only keeps the
 * view and the owning fragment.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryLoadingViewHolder extends RecyclerView.ViewHolder {
    final ChatPhotosFragment owner;

    GalleryLoadingViewHolder(ChatPhotosFragment owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }
}
