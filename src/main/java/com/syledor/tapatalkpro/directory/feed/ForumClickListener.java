/*
 * Opens the recommended forum behind a tapped card, tagging it with the recommend channel first.
 * It logs a tracker event for each tap that resolves to a valid adapter position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class ForumClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            TapatalkForum forum = holder.feed.forums.get(RecommendForumCardViewHolder.toForumIndex(holder.feed, adapterPosition));
            if (forum != null) {
                forum.setChannel("recommend");
                forum.openTapatalkForum(holder.feed.host);
            }
            // This sits outside the null check, so the event is logged even when no forum is found
            // at the mapped index.
            TapatalkTracker.getInstance().logEvent("empty_recommend_card");
        }
    }

    ForumClickListener(RecommendForumViewHolder holder, RecommendForumCardViewHolder feed) {
        this.holder = holder;
        this.feed = feed;
    }

    final RecommendForumViewHolder holder;
    final RecommendForumCardViewHolder feed;
}
