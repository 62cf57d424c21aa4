/*
 * Holds the title bar, title text and action text of a section header row inflated from the search
 * list section title layout. When binding, the adapter hides the action text and sets the title
 * and background.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class SectionTitleViewHolder extends RecyclerView.ViewHolder {


    final ChatSearchAdapter adapter;
    TtfTypeTextView actionText;
    RelativeLayout titleLayout;
    TtfTypeTextView titleText;

    public SectionTitleViewHolder(ChatSearchAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleText = (TtfTypeTextView) itemView.findViewById(R.id.searchlist_stringtext);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.titleitem_layout);
        actionText = (TtfTypeTextView) itemView.findViewById(R.id.searchlist_stringaction);
    }
}
