/*
 * Holds the views of one forum row and toggles the forum's favorite flag when the row is clicked.
 * The constructor looks up the text views, icon, follow button and four preview image views, then
 * pre-inflates three hidden subforum rows into the container. ForumListAdapter.onBindViewHolder
 * fills these package-visible views, and the click handler reads the clicked item back through the
 * adapter's items list.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class ForumViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    TextView nameView;
    ImageView iconView;
    TextView descriptionView;
    TextView followerCountView;

    LinearLayout subforumContainer;
    private ArrayList<SubforumViewHolder> subforumHolders;

    /**
     * Paired by index with forumImageIds, so both arrays must keep the same length of four.
     */
    ImageView[] forumImageViews = new ImageView[4];
    private int[] forumImageIds = {
            R.id.feedcard_followsforum_image1,
            R.id.feedcard_followsforum_image2,
            R.id.feedcard_followsforum_image3,
            R.id.feedcard_followsforum_image4
    };

    FollowButton followButton;

    public ForumViewHolder(View itemView, ForumListAdapter adapter) {
        super(itemView);

        this.itemView = itemView;

        nameView = itemView.findViewById(R.id.feedcard_followsforum_view_forumname);
        iconView = itemView.findViewById(R.id.feedcard_followsforum_view_forumicon);
        descriptionView = itemView.findViewById(R.id.feedcard_followsforum_des);
        followerCountView = itemView.findViewById(R.id.feedcard_followsforum_view_follownumber);
        followButton = itemView.findViewById(R.id.feed_recommendforum_item_followarea);

        subforumContainer = itemView.findViewById(R.id.feed_card_subforum_list_area);

        for (int i = 0; i < forumImageIds.length; i++) {
            forumImageViews[i] = itemView.findViewById(forumImageIds[i]);
        }

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION, seen when the row was removed or the data
                // changed before layout; such a click is ignored.
                if (getAdapterPosition() == -1) {
                    return;
                }
                ForumListItem item = adapter.items.get(getAdapterPosition());
                TapatalkForum forum = item.forum;

                // Without a listener the click changes nothing. With one, the flag flips, the
                // button updates at once and the listener gets the changed forum.
                if (adapter.listener != null) {
                    forum.setFavorite(!forum.isFavorite());
                    followButton.setFollow(forum.isFavorite());
                    adapter.listener.onForumFollowChanged(forum);
                }
            }
        });

        final int SUBFORUM_COUNT = 3;
        subforumHolders = new ArrayList<>();
        for (int i = 0; i < SUBFORUM_COUNT; i++) {
            // Inflated with attachToRoot false and then added by hand so each holder keeps its own
            // view; all three rows start GONE.
            View subforumView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.ob_subforum_layout, subforumContainer, false);
            SubforumViewHolder holder = new SubforumViewHolder(subforumView);
            subforumHolders.add(holder);
            subforumContainer.addView(holder.itemView);
            holder.itemView.setVisibility(View.GONE);
        }
    }
}
