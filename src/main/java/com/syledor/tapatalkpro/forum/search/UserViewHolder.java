/*
 * Caches the avatar, name, status badge and follow button of a user row; the adapter's click
 * handler also captures it to update the follow icon.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class UserViewHolder {
    public RoundedImageView avatarView;
    public ImageView followView;
    public TtfTypeTextView nameView;
    public ImageView statusView;
    final ForumSearchAdapter adapter;

    private UserViewHolder(ForumSearchAdapter adapter) {
        this.adapter = adapter;
    }

    UserViewHolder(ForumSearchAdapter adapter, byte marker) {
        this(adapter);
    }
}
