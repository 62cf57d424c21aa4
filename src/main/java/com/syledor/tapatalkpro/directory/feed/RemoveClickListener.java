/*
 * Removes a recommended forum when its remove area is tapped. The forum at the mapped adapter
 * position is dropped through the adapter, which refreshes and caches the list. A DELETE request
 * then goes to the recommend-forums endpoint with the forum id as the fids parameter.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

final class RemoveClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        final int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            TapatalkForum forum = holder.feed.forums.get(RecommendForumCardViewHolder.toForumIndex(holder.feed, position));
            if (forum != null) {
                if (holder.feed.adapter != null) {
                    holder.feed.adapter.removeForum(forum);
                }
                // The request is sent even when the card has no adapter, so the server-side
                // removal does not depend on the local list.
                new HttpRequester(holder.feed.host)
                    .delete(CommonUrlParams.appendParams(CommonUrlParams.buildUrl(holder.feed.host, "http://apis.forum-service.example/api/recommend/forums"), "fids", String.valueOf(forum.getId())), null);
            }
        }
    }

    RemoveClickListener(final RecommendForumViewHolder holder, RecommendForumCardViewHolder feed) {
        this.holder = holder;
        this.feed = feed;
    }

    final RecommendForumViewHolder holder;
    final RecommendForumCardViewHolder feed;
}
