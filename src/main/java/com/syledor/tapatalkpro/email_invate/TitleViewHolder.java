/*
 * Holds the views of a section title row in the invite list: the title text, a top divider, and a
 * final reference to the adapter that created the holder.
 */
package com.syledor.tapatalkpro.email_invate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    TtfTypeTextView titleText;
    View dividerView;
    final InviteAdapter adapter;

    public TitleViewHolder(final InviteAdapter adapter, View itemV) {
        super(itemV);
        this.adapter = adapter;
        rootView = itemV;
        titleText = (TtfTypeTextView) itemV.findViewById(R.id.title_name);
        dividerView = itemV.findViewById(R.id.v_top_divider);
    }

}
