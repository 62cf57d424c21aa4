/*
 * Forwards taps on a person row's follow button to the shared item listener, passing the holder's
 * adapter position as read at click time rather than when the row was bound.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;
import android.view.View.OnClickListener;

import com.syledor.tapatalkpro.util.ItemClickListener;

final class PersonFollowClickListener implements OnClickListener {
    final ItemClickListener listener;
    final PersonViewHolder holder;

    PersonFollowClickListener(PersonViewHolder holder, ItemClickListener itemClickListener) {
        this.holder = holder;
        this.listener = itemClickListener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onItemClick(v, this.holder.getAdapterPosition());
    }
}
