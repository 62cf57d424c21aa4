/*
 * Clips an ImageView's drawing to an oval or a rounded rectangle. setOval and setCornerRadius
 * store the shape and invalidate, and onDraw rebuilds the clip from the current size and padding
 * on every draw before ImageView draws inside it. With neither set, it draws as a plain ImageView.
 */
package com.syledor.tools.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to a circle (avatars) or to a rectangle with round corners
 * (forum icons). The cut is a clip, so any drawable, a GIF included, is shaped alike.
 */
public class RoundedImageView extends ImageView {

    /**
     * Both objects are reused on every draw, so onDraw allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private boolean oval;
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True cuts the picture to the circle (an ellipse in a non-square view) inside the view. */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /** Callers pass the radius as a dimension resource, so it follows the screen density. */
    public void setCornerRadius(@DimenRes int radiusRes) {
        // getDimension converts the resource to pixels for this screen, e.g. 4dp gives 8px at
        // density 2.
        cornerRadius = getResources().getDimension(radiusRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clip.reset();
        // When both are set, the oval wins and the radius is ignored.
        if (oval) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to the picture, so drawing done later on the same
        // canvas, such as scrollbars, is not clipped.
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
