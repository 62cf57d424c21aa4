/*
 * Serves the recommended forums stored on the card holder. Every adapter position is mapped
 * through toForumIndex, so a list of more than two forums can scroll as if endless. The view type
 * is the forum's image count capped at 3, and it decides which image slots a new
 * RecommendForumViewHolder shows. removeForum keeps the list, the items on screen and the saved
 * feed cache in step.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class RecommendForumAdapter extends RecyclerView.Adapter {

    /**
     * Creates the list lazily so the other methods never index a null forums list; the list lives
     * on the card holder and is shared with the click listeners.
     */
    private ArrayList<TapatalkForum> getForums() {
        if (feed.forums == null) {
            feed.forums = new ArrayList<>();
        }
        return feed.forums;
    }

    public final void removeForum(TapatalkForum forum) {
        if (getForums().contains(forum)) {
            getForums().remove(forum);
            notifyDataSetChanged();
            // When the last forum goes, the empty-list handler runs, and the now empty list is
            // still written to the cache below.
            if (StringUtil.isEmpty(getForums())) {
                ForumUtil.handleEmptyForumList();
            }
            // The whole remaining list is saved under the host's cache key, so a reload shows the
            // forum as removed.
            FeedDataCache.saveList(feed.host, FeedDataCache.getCacheKey(feed.host, "feedlist_recommend_forum_data_cache_key660"), getForums());
        }
    }

    @Override
    public final int getItemCount() {
        // With more than two forums the list repeats endlessly
        return getForums().size() <= 2 ? getForums().size() : Integer.MAX_VALUE;
    }

    @Override
    public final int getItemViewType(int position) {
        TapatalkForum forum = getForums().get(RecommendForumCardViewHolder.toForumIndex(feed, position));
        // Example: a forum with no image URLs gets type 0, one with two gets 2, and one with five
        // gets 3.
        return forum.getForumImageUrlList().size() == 0 ? 0 :
            (forum.getForumImageUrlList().size() == 1 ? 1 :
                (forum.getForumImageUrlList().size() == 2 ? 2 : 3));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendForumViewHolder) holder).bindForum(feed.forums.get(RecommendForumCardViewHolder.toForumIndex(feed, position)));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext()).inflate(R.layout.feed_recommendforum_itemview, parent, false);
        // viewType arrives as imageListSize, so the image slots the holder shows match the forum
        // it was created for.
        RecommendForumViewHolder holder = new RecommendForumViewHolder(feed, view, viewType);
        return holder;
    }

    final RecommendForumCardViewHolder feed;

    RecommendForumAdapter(final RecommendForumCardViewHolder feed) {
        this.feed = feed;
    }
}
