/*
 * Holds one row of a search list: a themed search icon, a name and a trailing icon whose image and
 * behaviour depend on isLocal. All setup happens once in the constructor; bind only changes the
 * text.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.vbulletin.build_890.R;

public final class SearchItemViewHolder extends ViewHolder {
    private TextView nameView;
    private ImageView iconView;
    private ImageView arrowView;

    public SearchItemViewHolder(View itemView, ItemClickListener listener, boolean isLocal) {
        super(itemView);
        this.nameView = (TextView) itemView.findViewById(R.id.searchlist_search_name);
        this.iconView = (ImageView) itemView.findViewById(R.id.searchlist_search_icon);
        this.arrowView = (ImageView) itemView.findViewById(R.id.searchlist_search_arrowicon);
        this.arrowView.setVisibility(View.VISIBLE);
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.icon_ssearch, R.drawable.icon_ssearch_dark));
        // Local rows show an arrow. Other rows show a delete icon instead, and only those rows
        // make the icon separately clickable.
        if (isLocal) {
            this.arrowView.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
        } else {
            this.arrowView.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.compose_delete, R.drawable.compose_delete_dark));
        }
        if (listener != null) {
            itemView.setOnClickListener(new SearchItemClickListener(this, listener));
            // For local rows the arrow has no listener of its own, so a tap on it is handled by
            // the row's click listener.
            if (!isLocal) {
                this.arrowView.setOnClickListener(new SearchArrowClickListener(this, listener));
            }
        }
    }

    public final void bind(String name) {
        this.nameView.setText(name);
    }
}
