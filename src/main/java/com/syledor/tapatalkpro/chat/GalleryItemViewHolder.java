package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vbulletin.build_890.R;

/**
 * One cell of a room's photo grid: the picture, the badge of an animated one, and the cover over
 * a picture judged adult.
 */
final class GalleryItemViewHolder extends RecyclerView.ViewHolder {
    final ChatPhotosFragment owner;
    ImageView imageView;
    View typeBadge;
    View adultOverlay;
    View adultLabel;

    GalleryItemViewHolder(ChatPhotosFragment owner, View itemView) {
        super(itemView);
        this.owner = owner;
        imageView = (ImageView) itemView.findViewById(R.id.image);
        typeBadge = itemView.findViewById(R.id.type_badge);
        adultOverlay = itemView.findViewById(R.id.adult_overlay);
        adultLabel = itemView.findViewById(R.id.adult_label);
    }
}
