/*
 * Finds the views of one user row and connects the row, avatar and follow button taps to the
 * adapter's UserActionListener. Each handler reads the holder's current adapter position when
 * tapped and looks the item up in the adapter's shared items list. A follow tap reports the old
 * state, flips it on the bean and redraws the whole list. The handlers are attached only when a
 * listener exists at construction time.
 */
package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.FollowListItem;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.vbulletin.build_890.R;

public final class UserViewHolder extends RecyclerView.ViewHolder {
    ImageView avatarView;
    ImageView vipIcon;
    ImageView tapaUserIcon;
    FollowButton followButton;
    TextView usernameView;
    TextView forumNameView;
    View rootView;

    final FollowListAdapter adapter;

    public UserViewHolder(FollowListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        avatarView = (ImageView) view.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) view.findViewById(R.id.person_item_follow);
        usernameView = (TextView) view.findViewById(R.id.person_item_username);
        vipIcon = (ImageView) view.findViewById(R.id.person_item_vip_img);
        forumNameView = (TextView) view.findViewById(R.id.person_item_forum_name);
        tapaUserIcon = (ImageView) view.findViewById(R.id.person_item_tapauser_img);
        // With no listener at construction, no handlers are attached and the badge helper is
        // skipped; setting a listener later does not change holders that already exist.
        if (adapter.clickListener == null) {
            return;
        }
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because a recycled holder can be rebound to
                // another row; NO_POSITION means the row is no longer bound and the tap is
                // ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                FollowListItem item = adapter.items.get(pos);
                UserBean user = (UserBean) item.getData();
                if (user != null) {
                    adapter.clickListener.onItemClick(user, view, pos);
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                FollowListItem item = adapter.items.get(pos);
                UserBean user = (UserBean) item.getData();
                if (user != null) {
                    adapter.clickListener.onAvatarClick(user);
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                FollowListItem item = adapter.items.get(pos);
                UserBean user = (UserBean) item.getData();
                if (user != null) {
                    // The listener receives the state from before the toggle.
                    adapter.clickListener.onFollowClick(user, user.isFollowing());
                    user.setIsFollowing(!user.isFollowing());
                    // Redraws every row, not just this one.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        VipBadgeHelper.showBadge(adapter.activity, vipIcon);
    }
}
