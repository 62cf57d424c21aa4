/*
 * Wraps an ImageView for Universal Image Loader but reports the width and height given at
 * construction, so the size the loader reads comes from the caller and not from the view's
 * measure, which may still be zero before layout.
 */
package com.syledor.tapatalkpro.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An image view target of a size known before layout (a chat picture's box), so the loader
 * decodes the picture for that box rather than for an unmeasured view.
 */
public final class ImageViewTarget extends ImageViewAware {
    private final int width;
    private final int height;

    public ImageViewTarget(ImageView imageView, int width, int height) {
        super(imageView);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
