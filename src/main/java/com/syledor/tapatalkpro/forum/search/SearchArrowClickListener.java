/*
 * Forwards taps on a search row's trailing icon to the item listener with the holder's current
 * adapter position; the listener also receives the tapped view, so it can tell the icon from the
 * row.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;
import android.view.View.OnClickListener;

import com.syledor.tapatalkpro.util.ItemClickListener;

final class SearchArrowClickListener implements OnClickListener {
    final ItemClickListener listener;
    final SearchItemViewHolder holder;

    SearchArrowClickListener(SearchItemViewHolder holder, ItemClickListener itemClickListener) {
        this.holder = holder;
        this.listener = itemClickListener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onItemClick(v, this.holder.getAdapterPosition());
    }
}
