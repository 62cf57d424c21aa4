/*
 * Holds the follower and following counters of the profile list and forwards taps on either area
 * to the ProfileActionListener given at construction. ProfileAdapter sets the numbers, their
 * colours and each area's enabled state on every bind. This holder only wires the clicks.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class FollowViewHolder extends ViewHolder {
    View followerArea;
    View followingArea;
    TextView followerNumber;
    TextView followerText;
    TextView followingNumber;
    TextView followingText;

    public FollowViewHolder(View itemView, final ProfileActionListener listener) {
        super(itemView);
        this.followerArea = itemView.findViewById(R.id.profile_item_follower_area);
        this.followingArea = itemView.findViewById(R.id.profile_item_following_area);
        this.followerNumber = (TextView) itemView.findViewById(R.id.profile_item_follower_number);
        this.followingNumber = (TextView) itemView.findViewById(R.id.profile_item_following_number);
        this.followerText = (TextView) itemView.findViewById(R.id.profile_item_follower_text);
        this.followingText = (TextView) itemView.findViewById(R.id.profile_item_following_text);
        // Both handlers are attached once per holder, not per bind. Whether a tap reaches them
        // depends on the enabled flag ProfileAdapter sets from the current counts, since a
        // disabled area delivers no clicks.
        this.followingArea.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                listener.onFollowingAreaClick();
            }
        });
        this.followerArea.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                listener.onFollowerAreaClick();
            }
        });
    }
}
