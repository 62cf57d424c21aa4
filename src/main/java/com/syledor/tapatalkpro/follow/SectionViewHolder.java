/*
 * Holds the title and top divider views of a section header row. FollowListAdapter creates it for
 * view type 0 and makes the divider visible only at position 0.
 */
package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    TtfTypeTextView titleView;
    View rootView;
    View dividerView;

    final FollowListAdapter adapter;

    public SectionViewHolder(FollowListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        titleView = (TtfTypeTextView) view.findViewById(R.id.title_name);
        dividerView = view.findViewById(R.id.v_top_divider);
    }
}
