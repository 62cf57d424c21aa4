/*
 * Wraps a row inflated from the spacer layout, whose root must be a LinearLayout for the cast.
 * ProfileAdapter resizes and colours the inner spacer view to draw gaps and dividers.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.LinearLayout;

import com.vbulletin.build_890.R;

final class SpacerViewHolder extends ViewHolder {
    private LinearLayout container;
    View spacer;

    public SpacerViewHolder(View view) {
        super(view);
        this.container = (LinearLayout) view;
        this.spacer = view.findViewById(R.id.view);
    }
}
