/*
 * Wraps a group title row, removing all padding from its view on creation.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(View itemView) {
        super(itemView);
        itemView.setPadding(0, 0, 0, 0);
    }
}
