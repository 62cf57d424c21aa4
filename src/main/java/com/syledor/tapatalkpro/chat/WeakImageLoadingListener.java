/*
 * Updates the avatarImage of a weakly held ChatItemViews as an image load starts, completes or
 * fails. Start and completion act only when the URI matches the ImageInfo link in avatarImage's
 * tag. Start shows 0% and a placeholder, and completion hides the progress and passes the bitmap
 * and ImageInfo to ChatImageMessageHelper.applyLoadedImage. Failure shows the themed broken image
 * and reports the URI and reason to ImageDownloadManager.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;

final class WeakImageLoadingListener extends c {
    private WeakReference<ChatItemViews> target = null;

    public WeakImageLoadingListener(ChatItemViews target) {
        this.target = new WeakReference(target);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (this.target != null && this.target.get() != null) {
            ChatItemViews chatItemViews = this.target.get();
            if (chatItemViews.avatarImage.getTag() instanceof ImageInfo) {
                // A different URI means the row now shows another image, so only the progress
                // views are hidden and the image is left alone.
                if (imageUri.equals(((ImageInfo) chatItemViews.avatarImage.getTag()).link)) {
                    chatItemViews.imageProgressBar.setVisibility(View.VISIBLE);
                    chatItemViews.imageProgressBar.setPercent(0.0f);
                    chatItemViews.imagePercentText.setVisibility(View.VISIBLE);
                    chatItemViews.imagePercentText.setText("0%");
                    chatItemViews.avatarImage.setImageDrawable(null);
                    chatItemViews.avatarImage.setImageResource(R.drawable.image_load);
                    return;
                }
                chatItemViews.imageProgressBar.setVisibility(View.GONE);
                chatItemViews.imagePercentText.setText("");
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (this.target != null && this.target.get() != null) {
            ChatItemViews chatItemViews = this.target.get();
            // A missing or mismatching tag leaves the views untouched, so a late completion cannot
            // replace the image that is now bound.
            if (chatItemViews.avatarImage.getTag() instanceof ImageInfo) {
                ImageInfo imageInfo = (ImageInfo) chatItemViews.avatarImage.getTag();
                if (imageUri.equals(imageInfo.link)) {
                    chatItemViews.imageProgressBar.setVisibility(View.GONE);
                    chatItemViews.imagePercentText.setText("");
                    ChatImageMessageHelper.applyLoadedImage(chatItemViews.avatarImage, loadedImage, imageInfo);
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // There is no tag check here: the progress is hidden and the broken image shown whatever
        // the row is bound to. ImageDownloadManager is told only while the views are still
        // reachable.
        if (this.target != null && this.target.get() != null) {
            ChatItemViews chatItemViews = this.target.get();
            chatItemViews.imageProgressBar.setVisibility(View.GONE);
            chatItemViews.imagePercentText.setText("");
            chatItemViews.brokenIcon.setVisibility(View.VISIBLE);
            // The broken image follows the light or dark theme, read through the application
            // instance rather than the view's context.
            chatItemViews.avatarImage.setImageResource(ThemeSettings.isLightTheme(TapatalkApp.getInstance()) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            ImageDownloadManager.getInstance().onLoadFailed(imageUri, failReason);
        }
    }
}
