/*
 * Follows the recommended forum whose follow button was tapped. It maps the holder's adapter
 * position to a forum and logs a feed analytics event. It then tags the forum with the recommend
 * channel and starts a forum follow action tied to the host's lifecycle. FollowSubscriber takes
 * the boolean result and refreshes the list.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ForumFollowAction;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.HashMap;

final class FollowClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            // Adapter positions can run up to Integer.MAX_VALUE when the list repeats, so
            // toForumIndex maps them to a real index into forums before lookup.
            TapatalkForum forum = holder.feed.forums.get(RecommendForumCardViewHolder.toForumIndex(holder.feed, adapterPosition));
            if (forum != null) {

                HashMap<String, String> analyticsMap = new HashMap<>();
                // A site type of 3 is logged as a blog follow, and every other type as a forum
                // follow.
                analyticsMap.put("ActionType", forum.getSiteType() == 3 ? "FollowRecommendBlog" : "FollowRecommendForum");
                analyticsMap.put("SiteID", String.valueOf(forum.getId()));
                TapatalkTracker.getInstance().logFeedAction(analyticsMap, TapatalkTracker.TrackerType.ALL);

                forum.setChannel("recommend");
                ForumFollowAction action = new ForumFollowAction(holder.feed.host);
                action.setSource("Feed");
                // Composing with the host's bindToLifecycle ties this subscription to the host's
                // lifecycle. The subscriber gets this listener so it can reach the card's adapter.
                action.followForum(forum).compose(holder.feed.host.<Boolean>bindToLifecycle()).subscribe(new FollowSubscriber(this));
            }
        }
    }


    FollowClickListener(RecommendForumViewHolder holder, RecommendForumCardViewHolder feed) {
        this.holder = holder;
        this.feed = feed;
    }

    final RecommendForumViewHolder holder;
    final RecommendForumCardViewHolder feed;
}
