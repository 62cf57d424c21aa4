/*
 * A GifImageView that behaves like its parent except when drawing, where any exception thrown
 * while painting is swallowed and the rest of that draw pass is skipped.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class TKGifImageView extends GifImageView {
    public TKGifImageView(Context context) {
        super(context);
    }

    public TKGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only Exception subclasses are caught; an Error such as OutOfMemoryError still
        // propagates.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // drawing failures are ignored
        }
    }
}
