/*
 * Turns the image loader's byte counts into a whole percent, shown on the holder's progress bar
 * and in its label.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Shows how much of an image message has come in from the chat service.
 */
final class RemoteImageProgressListener implements ImageLoadingProgressListener {
    private final ImageMessageViewHolder holder;

    RemoteImageProgressListener(ImageMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // If total is zero or less, the size is unknown, so the last percent shown stays as it is.
        if (total > 0) {
            // The long multiply stops 100 * current from overflowing an int. For example,
            // 30,000,000 of 60,000,000 bytes gives 50.
            int percent = (int) (100L * current / total);
            holder.percentProgressBar.setPercent(percent);
            holder.progressText.setText(percent + "%");
        }
    }
}
