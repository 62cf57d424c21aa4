package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with no views of its own.
 */
final class BaseChatViewHolder2 extends RecyclerView.ViewHolder {
    final ChatGalleryItemActivity activity;

    public BaseChatViewHolder2(ChatGalleryItemActivity activity2, View itemView) {
        super(itemView);
        activity = activity2;
    }
}
