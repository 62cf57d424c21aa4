/*
 * Shows one remote picture in a grey box and drives its download. The constructor adds the picture
 * view, a progress view, a download button, a retry button and a label, and starts loading at once
 * when autoDownloadFullPic is set. reload hands the address, this item's two listeners and a no-op
 * displayer to the app's image loader. The loading flag allows one download per item at a time;
 * setLoadingSuccess, setStopAnimation, displayBitmap and displayBitmapForUrl are what clear it.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.PercentWithTextPB;

/**
 * One picture of a post or quote, fetched through the app's image loader: the picture, the
 * percentage while it downloads, a button that starts the download when pictures are not fetched
 * by themselves, and a button to try again after a failure. ImageUtils frees the pictures of items
 * scrolled far away and calls reload() when they come near again.
 */
public class ImageItemView extends FrameLayout implements Refreshable {
    /** The grey box shown where no picture is (yet). */
    private static final int EMPTY_BOX = 0x22000000;

    /**
     * displayBitmapForUrl compares against this field, so changing it makes a bitmap that arrives
     * late for the old address be dropped.
     */
    public String imageUrl;
    public final TapatalkImageView imageView;
    public final PercentWithTextPB progressView;
    public final View loadButton;
    public final View reloadView;
    public final TextView labelView;
    /** Decode at the picture's own size rather than sampled down; set for the one retry. */
    public boolean fullPic;
    /** Pictures are fetched without a tap (the reader's setting). */
    public boolean autoDownloadFullPic;
    /** A download runs: reload() starts no second one for the same picture. */
    private boolean loading;

    public ImageItemView(Context context, String imageUrl, boolean autoDownloadFullPic) {
        super(context);
        this.imageUrl = imageUrl;
        this.autoDownloadFullPic = autoDownloadFullPic;
        setBackgroundColor(EMPTY_BOX);
        imageView = new TapatalkImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnRecyleListener(this);
        addView(imageView);
        progressView = new PercentWithTextPB(context);
        loadButton = button(android.R.drawable.stat_sys_download);
        reloadView = button(android.R.drawable.ic_menu_rotate);
        labelView = new TextView(context);
        labelView.setText(Uri.parse(imageUrl).getLastPathSegment());
        addView(progressView, new LayoutParams(StringUtil.dpToPx(context, 48), StringUtil.dpToPx(context, 48), Gravity.CENTER));
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        progressView.setVisibility(GONE);
        reloadView.setVisibility(GONE);
        // This runs last, after every child view exists, because reload hands imageView to the
        // loader.
        if (autoDownloadFullPic) {
            reload();
        }
    }

    private View button(int icon) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        // Both buttons do the same thing: a tap calls reload, which does nothing while a download
        // runs.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return button;
    }

    /** Starts the download unless one runs; the listeners show its progress and its outcome. */
    public void reload() {
        if (loading) {
            return;
        }
        loading = true;
        // IN_SAMPLE_INT lets the loader shrink the picture by a whole-number factor while
        // decoding, and NONE keeps its full size. The memory and disk caches let a later reload be
        // served without fetching again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(fullPic ? ImageScaleType.NONE : ImageScaleType.IN_SAMPLE_INT)
                // the loading listener puts the picture in, so a late one for a moved item is dropped
                .displayer(new NoOpBitmapDisplayer()).build();
        TapatalkApp.getInstance().imageLoader.displayImage(imageUrl, new ImageViewAware(imageView, false),
                options, new ViewLoadingListener(this), new ProgressListener(this));
    }

    /** A sampled download that failed is tried once more whole; a second failure is shown. */
    public void retryLoad() {
        // fullPic stays true afterwards, so every later reload of this item also decodes at full
        // size.
        fullPic = true;
        reload();
    }

    /** Set when a download has come back, with or without a picture, so a new one may start. */
    public void setLoadingSuccess(boolean done) {
        // Passing false marks a download as running again.
        loading = !done;
    }

    /** Stops the waiting for good: the download is over without a picture. */
    public void setStopAnimation(boolean stop) {
        // Passing false leaves loading as it was.
        if (stop) {
            loading = false;
        }
    }

    public void showLoadFailed() {
        // Only the picture and the box change here; the loading flag is not touched.
        imageView.setImageDrawable(null);
        setBackgroundColor(EMPTY_BOX);
    }

    /**
     * This works on the item passed in rather than on this, and dropping the background removes
     * the grey box behind the picture.
     */
    public void displayBitmap(ImageItemView item, Bitmap bitmap) {
        item.loading = false;
        item.setBackgroundDrawable(null);
        item.progressView.setVisibility(GONE);
        item.imageView.setImageBitmap(bitmap);
    }

    /** Puts the picture in only while this item still shows that address. */
    public void displayBitmapForUrl(String url, Bitmap bitmap) {
        loading = false;
        // Example: the item now shows "b.jpg" while "a.jpg" was loading; loading still clears, but
        // the bitmap for a.jpg is not shown. A null url shows nothing.
        if (url != null && url.equals(imageUrl)) {
            displayBitmap(this, bitmap);
        }
    }

    /** The picture was freed: offer the tap that fetches it again, unless a download runs. */
    @Override
    public void refresh() {
        // A picture already showing, or a download still running, leaves the button as it is.
        if (!loading && imageView.getDrawable() == null) {
            loadButton.setVisibility(VISIBLE);
        }
    }
}
