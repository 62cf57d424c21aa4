/*
 * Holds one row of the like list in the gallery item activity, finding its text and avatar views
 * once by id so that binding can set them without searching the layout again.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

final class LikeViewHolder extends RecyclerView.ViewHolder {
    final ChatGalleryItemActivity activity;
    TextView likeText;
    RoundedImageView avatarView;

    public LikeViewHolder(ChatGalleryItemActivity activity2, View itemView) {
        super(itemView);
        activity = activity2;
        likeText = (TextView) itemView.findViewById(R.id.like_text);
        avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
    }
}
