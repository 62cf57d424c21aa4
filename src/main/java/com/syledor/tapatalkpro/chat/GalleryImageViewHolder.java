/*
 * Holds one post row for the gallery item activity. The constructor looks up the author, photo,
 * share, like and divider views once by id, and the fields keep them so binding code does not
 * search the layout again.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

final class GalleryImageViewHolder extends RecyclerView.ViewHolder {
    final ChatGalleryItemActivity activity;
    RoundedImageView avatarView;
    TextView nameView;
    ImageView followIcon;
    TextView timeView;
    ImageView photoView;
    View shareRegion;
    ImageView shareIcon;
    View likeRegion;
    ImageView likeIcon;
    TextView likeText;
    View dividerView;

    /**
     * Each lookup assumes the inflated layout contains that id, and findViewById leaves a field
     * null when the id is absent; the casts also assume each view has the expected class.
     */
    public GalleryImageViewHolder(ChatGalleryItemActivity activity2, View itemView) {
        super(itemView);
        activity = activity2;
        avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
        nameView = (TextView) itemView.findViewById(R.id.name);
        followIcon = (ImageView) itemView.findViewById(R.id.follow);

        timeView = (TextView) itemView.findViewById(R.id.time);
        photoView = (ImageView) itemView.findViewById(R.id.photo);

        shareRegion = itemView.findViewById(R.id.share_region);
        shareIcon = (ImageView) itemView.findViewById(R.id.share_icon);

        likeRegion = itemView.findViewById(R.id.like_region);
        likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
        likeText = (TextView) itemView.findViewById(R.id.like_text);

        dividerView = itemView.findViewById(R.id.divider);
    }
}
