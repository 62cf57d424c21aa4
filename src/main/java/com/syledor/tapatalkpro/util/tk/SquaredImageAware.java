package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.syledor.tapatalkpro.photo_selector.View.SquaredImageView;
import com.vbulletin.build_890.R;

/**
 * Gives SquaredImageView targets a usable size before layout, so loaded images are not sized
 * against 0.
 */
public final class SquaredImageAware extends com.nostra13.universalimageloader.core.c.b
{
    public SquaredImageAware(ImageView imageView) {
        super(imageView);
    }

    // Width; a squared view without a measured width falls back to a default
    @Override
    public final int a() {
        int width = super.a();
        if (width == 0 && g() instanceof SquaredImageView) {
            width = g().getResources().getDimensionPixelOffset(R.dimen.squared_image_aware_default_width);
        }
        return width;
    }

    // Height; a squared view without a measured height uses its width
    @Override
    public final int b() {
        int height = super.b();
        if (height == 0 && g() instanceof SquaredImageView) {
            height = this.a();
        }
        return height;
    }
}
