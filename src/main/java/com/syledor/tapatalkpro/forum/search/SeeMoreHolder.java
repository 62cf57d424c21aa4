/*
 * Binds its text once when it is created, and reports each tap together with the row's position at
 * the moment of the tap.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ItemClickListener;
import com.vbulletin.build_890.R;

/**
 * A search list's action row (see more, clear history, follow all): one line of text, its tap
 * told to the list with the row's position.
 */
final class SeeMoreHolder extends RecyclerView.ViewHolder {

    SeeMoreHolder(View itemView, String text, final ItemClickListener listener) {
        super(itemView);
        ((TextView) itemView.findViewById(R.id.searchlist_seemore_text)).setText(text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at the tap, so the position is current after rows have moved, and it is
                // NO_POSITION while the row has no adapter position.
                listener.onItemClick(v, getAdapterPosition());
            }
        });
    }
}
