/*
 * Forwards taps on a whole search row to the item listener with the holder's adapter position,
 * read at click time so it stays correct after the list changes under a recycled holder.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;
import android.view.View.OnClickListener;

import com.syledor.tapatalkpro.util.ItemClickListener;

final class SearchItemClickListener implements OnClickListener {
    final ItemClickListener listener;
    final SearchItemViewHolder holder;

    SearchItemClickListener(SearchItemViewHolder holder, ItemClickListener itemClickListener) {
        this.holder = holder;
        this.listener = itemClickListener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onItemClick(v, this.holder.getAdapterPosition());
    }
}
