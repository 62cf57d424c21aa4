/*
 * Counterpart of WeakGifProgressListener for the still image: it updates imageProgressBar and
 * imagePercentText of a weakly held ChatItemViews while avatarImage loads.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

final class WeakProgressListener implements ImageLoadingProgressListener {
    private WeakReference<ChatItemViews> target = null;

    public WeakProgressListener(ChatItemViews target) {
        this.target = new WeakReference(target);
    }

    @Override
    public final void onProgressUpdate(String imageUri, View view, int current, int total) {
        int percent;
        if (this.target != null && this.target.get() != null) {
            ChatItemViews chatItemViews = this.target.get();
            // Computed before the tag check but used only when the URI matches; current 300 of
            // total 1200 gives 25.
            percent = (int) ((((float) current) / ((float) total)) * 100.0f);
            // A tag that isn't an ImageInfo leaves the views as they are; a link that doesn't
            // match clears the progress.
            if (chatItemViews.avatarImage.getTag() instanceof ImageInfo) {
                if (imageUri.equals(((ImageInfo) chatItemViews.avatarImage.getTag()).link)) {
                    chatItemViews.imageProgressBar.setVisibility(View.VISIBLE);
                    chatItemViews.imagePercentText.setText(percent + "%");
                    chatItemViews.imageProgressBar.setPercent(percent);
                    return;
                }
                chatItemViews.imagePercentText.setText("");
                chatItemViews.imageProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
