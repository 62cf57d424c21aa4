/*
 * Looks up a trending row's name text, search icon and arrow icon, and keeps the owning adapter.
 * ForumListAdapter.onBindViewHolder binds only forum holders, so nothing there fills these views.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class TrendingViewHolder extends RecyclerView.ViewHolder {
    final ForumListAdapter adapter;
    View itemView;
    TextView nameView;
    ImageView searchIcon;
    ImageView arrowIcon;

    public TrendingViewHolder(ForumListAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.itemView = itemView;

        nameView = itemView.findViewById(R.id.ob_search_trending_name);
        searchIcon = itemView.findViewById(R.id.ob_search_trending_searchicon);
        arrowIcon = itemView.findViewById(R.id.ob_search_trending_arrowicon);
    }
}
