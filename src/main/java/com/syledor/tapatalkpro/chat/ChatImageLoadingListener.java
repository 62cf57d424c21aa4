/*
 * Drives one gallery cell through an image load: it clears the cell to a theme-coloured background
 * when loading starts, shows the bitmap and possibly a GIF badge when loading completes, and shows
 * a broken-image drawable when loading fails. The cell is reached through a weak reference, so
 * each callback does nothing once the holder has been collected.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.FileTypeUtil;
import com.syledor.tools.imagedownload.ImageDownloadManager;
import com.vbulletin.build_890.R;

import java.io.File;
import java.lang.ref.WeakReference;

final class ChatImageLoadingListener extends SimpleImageLoadingListener {
    /**
     * Weak so that a pending download does not keep the view holder alive; the null checks in each
     * callback cover the collected case.
     */
    WeakReference<GalleryItemViewHolder> itemRef = null;

    public ChatImageLoadingListener(GalleryItemViewHolder item2) {
        itemRef = new WeakReference<>(item2);
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);

        if (itemRef != null && itemRef.get() != null) {

            GalleryItemViewHolder item2 = itemRef.get();

            item2.imageView.setImageDrawable(null);

            item2.imageView.setBackgroundColor(ThemeSettings.isLightTheme(TapatalkApp.getInstance())
                    ? TapatalkApp.getInstance().getResources().getColor(R.color.background_topic_img_l)
                    : TapatalkApp.getInstance().getResources().getColor(R.color.background_topic_img_d));

        }
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);

        if (itemRef != null && itemRef.get() != null) {

            GalleryItemViewHolder item2 = itemRef.get();

            // The adapter tags the image view with the URI it requested at bind time, so a
            // recycled cell that has since been bound to another URI ignores this late result.
            if (imageUri.equals(item2.imageView.getTag())) {
                if (loadedImage != null && !loadedImage.isRecycled())
                    item2.imageView.setImageBitmap(loadedImage);


                // The GIF badge depends on the type of the file found in the download manager's
                // disk cache for this URI; if no cached file is found, the badge stays hidden.
                File file = ImageDownloadManager.getInstance().getDiskCache().get(imageUri);
                if (file != null && FileTypeConstants.GIF.equals(FileTypeUtil.getFileType(file.getPath()))) {
                    item2.typeBadge.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        if (itemRef != null && itemRef.get() != null) {
            itemRef.get().imageView.setImageResource(R.drawable.image_broken);
        }
    }
}
