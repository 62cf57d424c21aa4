/*
 * setPercent and setStrokeWidth store their value and invalidate, and onDraw then draws one arc
 * from that stored state. One Paint and one RectF are kept, so drawing allocates nothing.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a download or upload goes from 0 to 100 percent.
 */
public class PercentProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float percent;

    public PercentProgressBar(Context context) {
        this(context, null);
    }

    /** As a layout declares it. */
    public PercentProgressBar(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the ring's edge: inset by half of it so none is clipped.
        float inset = paint.getStrokeWidth() / 2;
        // Example: a 100 x 80 view with an 8 px stroke has inset 4, size 72 and ring 14, 4, 86,
        // 76, centred and sized by the shorter side.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        ring.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Angle -90 is the top and positive sweeps go clockwise; percent is clamped to 0..100, so
        // 25 sweeps 90 degrees and 150 draws a full ring.
        canvas.drawArc(ring, -90, 360 * Math.max(0, Math.min(percent, 100)) / 100, false, paint);
    }
}
