package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.vbulletin.build_890.R;

/**
 * Gives SquaredImageView targets a usable size before layout, so loaded images are not sized
 * against 0.
 */
public final class SquaredImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware
{
    public SquaredImageAware(ImageView imageView) {
        super(imageView);
    }

    // Width; a squared view without a measured width falls back to a default
    @Override
    public final int getWidth() {
        int width = super.getWidth();
        if (width == 0 && getWrappedView() instanceof SquaredImageView) {
            width = getWrappedView().getResources().getDimensionPixelOffset(R.dimen.squared_image_aware_default_width);
        }
        return width;
    }

    // Height; a squared view without a measured height uses its width
    @Override
    public final int getHeight() {
        int height = super.getHeight();
        if (height == 0 && getWrappedView() instanceof SquaredImageView) {
            height = this.getWidth();
        }
        return height;
    }
}
