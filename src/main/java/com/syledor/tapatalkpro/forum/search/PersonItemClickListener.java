/*
 * Forwards taps on a whole person row to the shared item listener, passing the holder's adapter
 * position as read when the click happens, so a recycled row reports its current index.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;
import android.view.View.OnClickListener;

import com.syledor.tapatalkpro.util.ItemClickListener;

final class PersonItemClickListener implements OnClickListener {
    final ItemClickListener listener;
    final PersonViewHolder holder;

    PersonItemClickListener(PersonViewHolder holder, ItemClickListener itemClickListener) {
        this.holder = holder;
        this.listener = itemClickListener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onItemClick(v, this.holder.getAdapterPosition());
    }
}
