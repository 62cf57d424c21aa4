package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vbulletin.build_890.R;

/**
 * Loading of an image message from the chat service: the progress shows until it is in, a picture
 * that cannot be fetched shows as broken.
 */
final class RemoteImageLoadListener extends SimpleImageLoadingListener {
    private final ImageMessageViewHolder holder;

    RemoteImageLoadListener(ImageMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.percentProgressBar.setVisibility(View.VISIBLE);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressText.setText("0%");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.percentProgressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingComplete(imageUri, view, null);
        holder.imageView.setImageResource(R.drawable.image_broken);
    }
}
