/*
 * Shows download progress for the GIF view of a ChatItemViews. The views are held through a
 * WeakReference, so the listener does not keep them alive, and once they are collected updates are
 * dropped.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

final class WeakGifProgressListener implements ImageLoadingProgressListener {
    private WeakReference<ChatItemViews> target = null;

    public WeakGifProgressListener(ChatItemViews target) {
        this.target = new WeakReference(target);
    }

    @Override
    public final void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (this.target != null && this.target.get() != null) {
            ChatItemViews chatItemViews = this.target.get();
            // The tag tells which image the row shows now. A progress event for another URI means
            // the row was rebound, so its GIF progress is cleared instead.
            if (chatItemViews.gifImage.getTag() instanceof ImageInfo) {
                if (imageUri.equals(((ImageInfo) chatItemViews.gifImage.getTag()).link)) {
                    chatItemViews.gifProgressBar.setVisibility(View.VISIBLE);
                    // Example: current 512 of total 2048 gives 25. The float division keeps
                    // fractions, and the cast truncates, so 99.9 becomes 99.
                    int percentNew = (int) ((((float) current) / ((float) total)) * 100.0f);
                    chatItemViews.gifPercentText.setText(percentNew + "%");
                    chatItemViews.gifProgressBar.setPercent(percentNew);
                    return;
                }
                chatItemViews.gifPercentText.setText("");
                chatItemViews.gifProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
