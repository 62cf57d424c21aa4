/*
 * Image view that always measures as a square: whatever width the parent settles on also becomes
 * its height.
 */
package com.syledor.tapatalkpro.photo_selector.View;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture tile as tall as it is wide.
 */
public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run first so getMeasuredWidth holds the resolved width; the height
        // it worked out is then replaced by that width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
