package com.syledor.tapatalkpro.onboarding;

import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.SquareTagView;
import com.vbulletin.build_890.R;

/**
 * Which click listener is attached depends on the view type passed in. Only type 2 sets tagView.
 */
final class TagViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    final InterestTagAdapter adapter;
    SquareTagView tagView;

    TagViewHolder(InterestTagAdapter interesttagadapter, View view, int i) {
        super(view);
        adapter = interesttagadapter;
        if (i == 2) {
            tagView = (SquareTagView) view.findViewById(R.id.square_tag);
            tagView.setOnClickListener(new TagViewHolder$1(this, interesttagadapter));
        } else if (i == 0)
            view.setOnClickListener(new TagViewHolder$2(this, interesttagadapter));
        else if (i == 1) {
            TextView textview = (TextView) view.findViewById(R.id.ob_choose_link);
            // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the link is underlined. setFlags replaces
            // the other paint flags too.
            textview.getPaint().setFlags(8);
            textview.setOnClickListener(new TagViewHolder$3(this, interesttagadapter));
        }
    }
}
