/*
 * Caches the views of one who's-online user row. OnlineUsersAdapter fills these fields once per
 * inflated view and keeps the holder in the view's tag, so a recycled row reuses them without new
 * lookups.
 */
package com.syledor.tapatalkpro.forum.home.online;

import android.widget.ImageView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class UserHolder {
    final OnlineUsersAdapter adapter;
    public RoundedImageView avatar;
    public TtfTypeTextView username;
    public TtfTypeTextView forumName;
    public FollowButton followButton;
    public ImageView vipImage;
    public ImageView tapaUserImage;
    public ImageView adminLogo;
    public ImageView moderatorLogo;

    public UserHolder(OnlineUsersAdapter onlineUsersAdapter) {
        this.adapter = onlineUsersAdapter;
    }
}
