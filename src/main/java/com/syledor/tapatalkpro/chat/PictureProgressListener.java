/*
 * Updates a picture row's gifImage while its picture loads, like ImageProgressListener but without
 * a ChatItem: the bar starts at 0%, and a failure shows the retry icon. The holder is held weakly,
 * and the start and success callbacks act only when the view's ImageInfo tag still matches the
 * loaded address. A cached GIF is shown animated; other pictures show the bitmap and may be
 * replaced through ChatImageMessageHelper.loadImageInto.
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

final class PictureProgressListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    /**
     * Weak, so a pending load does not keep the row's views alive.
     */
    private WeakReference<ChatItemViews> viewRef;

    public PictureProgressListener(ChatItemViews holder) {
        viewRef = new WeakReference<ChatItemViews>(holder);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        if (viewRef != null && viewRef.get() != null) {
            ChatItemViews holder = viewRef.get();
            if (holder.gifImage.getTag() instanceof ImageInfo) {
                ImageInfo linkInfo = (ImageInfo) holder.gifImage.getTag();
                // A matching load resets the bar and text to 0; a mismatched one hides the bar. In
                // both cases the placeholder image is set, as long as the tag holds an ImageInfo.
                if (imageUri.equals(linkInfo.link)) {
                    holder.gifProgressBar.setVisibility(View.VISIBLE);
                    holder.gifProgressBar.setVisibility(View.VISIBLE);
                    holder.gifPercentText.setVisibility(View.VISIBLE);
                    holder.gifPercentText.setText("0%");
                    holder.gifProgressBar.setPercent(0.0F);
                } else {
                    holder.gifProgressBar.setVisibility(View.GONE);
                    holder.gifPercentText.setText("");
                }
                holder.gifImage.setImageResource(R.drawable.image_load);

            }
        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (viewRef != null && viewRef.get() != null) {
            ChatItemViews holder = viewRef.get();
            if (holder.gifImage.getTag() instanceof ImageInfo) {
                ImageInfo linkInfo = (ImageInfo) holder.gifImage.getTag();
                // Progress is cleared and the old drawable removed before the picture is set.
                if (imageUri.equals(linkInfo.link)) {
                    holder.gifProgressBar.setVisibility(View.GONE);
                    holder.gifPercentText.setText("");
                    holder.gifImage.setImageDrawable(null);
                    File file = TapatalkApp.getInstance().diskCache.get(linkInfo.link);
                    if (file != null) {
                        String fileType = FileTypeUtil.getFileType(file.getPath());
                        // The animated GIF replaces the bitmap, which is then recycled; a decode
                        // error falls back to the bitmap if it is still usable.
                        if (FileTypeConstants.GIF.equals(fileType)) {
                            try {
                                holder.gifImage.setImageDrawable(((GifDrawableBuilder) TapatalkApp.getInstance().gifDrawableBuilder.from(file)).build());
                                if (bitmap != null && !bitmap.isRecycled())
                                    bitmap.recycle();
                            } catch (Exception e) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    holder.gifImage.setImageBitmap(bitmap);
                                }
                            }
                        } else {
                            // Other files, or loads with no disk-cache entry, show the bitmap and
                            // may be upgraded to the image at originalLink.
                            holder.gifImage.setImageBitmap(bitmap);
                            ChatImageMessageHelper.loadImageInto(holder.gifImage, linkInfo);
                        }
                    } else {
                        holder.gifImage.setImageBitmap(bitmap);
                        ChatImageMessageHelper.loadImageInto(holder.gifImage, linkInfo);
                    }

                }
            }

        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (viewRef != null && viewRef.get() != null) {
            ChatItemViews holder = viewRef.get();
            // The bar is hidden and the retry icon shown over a theme-matched broken image; the
            // failure is then reported to the download manager.
            holder.gifProgressBar.setVisibility(View.GONE);
            holder.retryIcon.setVisibility(View.VISIBLE);
            holder.gifImage.setImageResource((ThemeSettings.isLightTheme(TapatalkApp.getInstance())) ? R.drawable.image_broken : R.drawable.image_broken_dark);
            holder.gifProgressBar.setVisibility(View.GONE);
            holder.gifPercentText.setText("");
            ImageDownloadManager.getInstance().onLoadFailed(imageUri, failReason);
        }

    }
}
