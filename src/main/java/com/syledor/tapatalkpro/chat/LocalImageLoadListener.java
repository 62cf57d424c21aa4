package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vbulletin.build_890.R;

/**
 * Loading of a sent image from the device: a picture that can no longer be read shows as broken.
 */
final class LocalImageLoadListener extends SimpleImageLoadingListener {
    private final ImageMessageViewHolder holder;
    private final ChatItem item;

    LocalImageLoadListener(ImageMessageViewHolder holder, ChatItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The copy sent to the room stands in for a local file that is gone.
        if (item.getPictureUrl() == null) {
            holder.imageView.setImageResource(R.drawable.image_broken);
        }
    }
}
