/*
 * Keeps one user row's avatar, name, admin, VIP and message-count views, filled once by
 * ChatInfoAdapter and reused through the row's tag.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class UserHolder {

    RoundedImageView avatarView;

    TextView msgCountView;

    TextView nameView;

    ImageView adminLogo;

    final ChatInfoAdapter adapter;

    ImageView vipLogo;

    public UserHolder(ChatInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
