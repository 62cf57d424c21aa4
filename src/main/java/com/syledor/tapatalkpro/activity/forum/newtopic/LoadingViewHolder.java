/*
 * Plain holder for the small_loading spinner row of the loading group; it binds nothing and only
 * keeps the adapter.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class LoadingViewHolder extends RecyclerView.ViewHolder {

    final SubforumExpandableAdapter adapter;

    LoadingViewHolder(SubforumExpandableAdapter adapter, View v){
        super(v);
        this.adapter = adapter;
    }
}
