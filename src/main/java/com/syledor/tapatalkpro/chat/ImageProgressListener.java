/*
 * Updates an image row while its image loads: a placeholder and upload percent at the start, the
 * decoded image on success, and a broken image on failure. The holder is held through a weak
 * reference, so a pending load does not keep the row views reachable. The start and success
 * callbacks check the avatar view's ImageInfo tag against the loaded address, so a row rebound to
 * another message is left alone. The ChatItem is fixed at creation and supplies the delivery state
 * and percent. On success, GIF files are shown animated, and other images go to
 * ChatImageMessageHelper.loadImageInto for a possible full-size swap.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

import java.io.File;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawableBuilder;

final class ImageProgressListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    /**
     * Weak, so the listener does not keep a recycled or destroyed row alive.
     */
    private WeakReference<ChatItemViews> viewRef;

    /**
     * Item the load was started for; its delivery state and status code are read when loading
     * starts.
     */
    private ChatItem message;

    public ImageProgressListener(ChatItemViews holder, ChatItem message) {
        viewRef = new WeakReference<ChatItemViews>(holder);
        this.message = message;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (viewRef != null && viewRef.get() != null) {
            ChatItemViews holder = viewRef.get();
            if (holder.avatarImage.getTag() instanceof ImageInfo) {
                ImageInfo linkInfo = (ImageInfo) holder.avatarImage.getTag();
                if (linkInfo.link != null && linkInfo.link.equals(imageUri)) {
                    // While sending (state 1), a status code below 100 and not -1 is shown as
                    // upload progress: 42 sets the bar to 42 and the text to 42%, while 100 or -1
                    // hides both.
                    if (message.getDeliveryState() == 1) {
                        if (message.getStatusCode() < 100 && message.getStatusCode() != -1) {
                            holder.imageProgressBar.setVisibility(View.VISIBLE);
                            holder.imageProgressBar.setPercent(message.getStatusCode());
                            holder.imagePercentText.setVisibility(View.VISIBLE);
                            holder.imagePercentText.setText(message.getStatusCode() + "%");
                        } else {
                            holder.imageProgressBar.setVisibility(View.GONE);
                            holder.imagePercentText.setVisibility(View.GONE);
                        }
                        holder.avatarImage.setImageResource(R.drawable.image_load);
                    } else if (message.getDeliveryState() == 0) {
                        holder.imageProgressBar.setVisibility(View.VISIBLE);
                        holder.imagePercentText.setText("");
                        holder.avatarImage.setImageResource(R.drawable.image_load);
                    }

                } else {
                    // Another image now owns the view, so only the progress views are reset.
                    holder.imageProgressBar.setVisibility(View.GONE);
                    holder.imagePercentText.setText("");
                }
            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (viewRef != null && viewRef.get() != null) {
            ChatItemViews holder = viewRef.get();
            if (holder.avatarImage.getTag() instanceof ImageInfo) {
                ImageInfo linkInfo = (ImageInfo) holder.avatarImage.getTag();
                if (imageUri.equals(linkInfo.link)) {
                    // Progress is cleared only for state 0, so the upload progress of an item
                    // still sending stays up.
                    if (message.getDeliveryState() == 0) {
                        holder.imageProgressBar.setVisibility(View.GONE);
                        holder.imagePercentText.setText("");
                    }
                    // The previous drawable is removed before the new one is chosen.
                    holder.avatarImage.setImageDrawable(null);
                    File file = TapatalkApp.getInstance().diskCache.get(linkInfo.link);
                    if (file != null) {
                        String fileType = FileTypeUtil.getFileType(file.getPath());
                        // A cached GIF is decoded into an animated drawable, and the static bitmap
                        // is recycled because it is no longer shown. If decoding throws, the
                        // bitmap is shown instead when it is still usable.
                        if (FileTypeConstants.GIF.equals(fileType)) {
                            try {
                                holder.avatarImage.setImageDrawable(((GifDrawableBuilder) TapatalkApp.getInstance().gifDrawableBuilder.from(file)).build());
                                if (bitmap != null && !bitmap.isRecycled())
                                    bitmap.recycle();
                            } catch (Exception e) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    holder.avatarImage.setImageBitmap(bitmap);
                                }
                            }
                        } else {
                            // Non-GIF files, and loads with no disk-cache entry, show the bitmap
                            // and then let loadImageInto swap in the image at originalLink.
                            holder.avatarImage.setImageBitmap(bitmap);
                            ChatImageMessageHelper.loadImageInto(holder.avatarImage, linkInfo);
                        }
                    } else {
                        holder.avatarImage.setImageBitmap(bitmap);
                        ChatImageMessageHelper.loadImageInto(holder.avatarImage, linkInfo);
                    }
                }
            }
        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (viewRef != null && viewRef.get() != null) {
            ChatItemViews holder = viewRef.get();
            // Progress and the broken icon are hidden, and a broken-image drawable matching the
            // light or dark theme is shown; the failure is then passed on to the download manager.
            holder.brokenIcon.setVisibility(View.GONE);
            holder.imageProgressBar.setVisibility(View.GONE);
            holder.imagePercentText.setText("");
            holder.avatarImage.setImageResource((ThemeSettings.isLightTheme(TapatalkApp.getInstance())) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            ImageDownloadManager.getInstance().onLoadFailed(imageUri, failReason);
        }
    }
}
