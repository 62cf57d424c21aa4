/*
 * Row holder for the loading placeholder: it shows whatever view it is given and keeps the
 * activity it serves.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with no views of its own.
 */
final class ChatGalleryLoadingViewHolder extends RecyclerView.ViewHolder {
    final ChatGalleryItemActivity activity;

    public ChatGalleryLoadingViewHolder(ChatGalleryItemActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }
}
