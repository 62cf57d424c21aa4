/*
 * Holds the views of one person row in a RecyclerView list and fills them from a user bean. The
 * constructor looks up the child views once, picks the placeholder avatar by theme and, only when
 * a listener is given, wires both the follow button and the whole row to it. bind is then called
 * for each position the holder is reused for.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public final class PersonViewHolder extends ViewHolder {
    private TextView usernameView;
    private TextView forumNameView;
    private ImageView avatarView;
    private FollowButton followButton;
    private ImageView tapaUserView;
    private ImageView vipView;
    private Context context;
    private int defaultAvatarRes;
    private boolean isDarkTheme;

    public PersonViewHolder(View itemView, boolean isLightTheme, boolean isDarkTheme, ItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.isDarkTheme = isDarkTheme;
        // Light theme gets the normal placeholder; any other case, including both theme flags
        // being false, gets the dark one.
        this.defaultAvatarRes = isLightTheme ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
        this.usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        this.avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        this.followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        this.tapaUserView = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        this.vipView = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        this.forumNameView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        this.followButton.setVisibility(View.VISIBLE);
        this.forumNameView.setVisibility(View.GONE);
        // With a null listener the row is still shown, but neither the row nor the follow button
        // reacts to taps.
        if (listener != null) {
            this.followButton.setOnClickListener(new PersonFollowClickListener(this, listener));
            itemView.setOnClickListener(new PersonItemClickListener(this, listener));
        }
    }

    public final void bind(UserBean bean) {
        ImageLoader.loadImage(this.context, bean.getForumAvatarUrl(), this.avatarView, this.defaultAvatarRes);
        this.usernameView.setText(bean.getForumUsername());
        // The VIP and Tapatalk-user badges are exclusive: a VIP shows only the VIP badge even if
        // also a Tapatalk user. Every branch sets both visibilities, because a recycled holder may
        // still show badges from the user it was last bound to.
        if (bean.isVip()) {
            this.vipView.setVisibility(View.VISIBLE);
            VipBadgeHelper.showBadge(this.context, this.vipView);
            this.tapaUserView.setVisibility(View.GONE);
        } else {
            this.vipView.setVisibility(View.GONE);
            if (bean.isTapaUser()) {
                this.tapaUserView.setVisibility(View.VISIBLE);
            } else {
                this.tapaUserView.setVisibility(View.GONE);
            }
        }
        StringUtil.checkLogin();
        // The follow button is hidden on each bind even though the constructor made it visible;
        // its followed state is still updated from the subforum cache.
        this.followButton.setVisibility(View.GONE);
        this.followButton.setFollow(SubforumCache.getInstance().isFollowing(bean));
    }
}
