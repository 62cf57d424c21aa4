/*
 * Holds the loading-spinner row that MessageAdapter creates for view type 1; it binds no data.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class LoadingViewHolder extends RecyclerView.ViewHolder {
    final MessageAdapter outerAdapter;

    LoadingViewHolder(MessageAdapter adapter, View itemView) {
        super(itemView);
        this.outerAdapter = adapter;
    }
}
