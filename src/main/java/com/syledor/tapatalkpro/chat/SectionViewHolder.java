/*
 * Holds one section header row of UserSearchAdapter, inflated from searchlist_sectiontitle_item.
 * onBindViewHolder puts the section name in titleText, hides actionText and themes titleLayout's
 * background.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout titleLayout;
    TtfTypeTextView actionText;
    TtfTypeTextView titleText;
    final UserSearchAdapter adapter;

    public SectionViewHolder(UserSearchAdapter userSearchAdapter, View view) {
        super(view);
        this.adapter = userSearchAdapter;
        // The casts require these layout views to be TtfTypeTextView and RelativeLayout; any other
        // type throws ClassCastException.
        this.titleText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringtext);
        this.titleLayout = (RelativeLayout) view.findViewById(R.id.titleitem_layout);
        this.actionText = (TtfTypeTextView) view.findViewById(R.id.searchlist_stringaction);
    }
}
