package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for the loading row shown at the end of the list.
 */
final class LoadingViewHolder3 extends RecyclerView.ViewHolder {
    final ChatPhotosFragment owner;

    LoadingViewHolder3(ChatPhotosFragment owner3, View itemView) {
        super(itemView);
        owner = owner3;
    }
}
