/*
 * Supplies the rows of an InterestCardViewHolder's nested list: one ExploreCategoryViewHolder per
 * InterestTag, each built with the card's listener so that a row and its card report to the same
 * place.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.search.ExploreCategoryViewHolder;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class InterestTagAdapter extends RecyclerView.Adapter {
    final InterestCardViewHolder holder;
    private ArrayList<InterestTag> tags;

    InterestTagAdapter(InterestCardViewHolder holder, ArrayList tags) {
        this.holder = holder;
        this.tags = tags;
    }

    @Override
    public final int getItemCount() {
        // The list must not be null, since the count is read straight from it.
        return this.tags.size();
    }

    /**
     * The cast below holds because onCreateViewHolder creates only ExploreCategoryViewHolder rows.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExploreCategoryViewHolder) holder).bind(this.tags.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches rows itself.
        return new ExploreCategoryViewHolder(LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext())
                .inflate(R.layout.layout_explore_category, parent, false), this.holder.listener);
    }
}
