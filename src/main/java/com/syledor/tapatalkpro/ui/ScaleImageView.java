/*
 * Fits a bitmap image inside its LinearLayout parent and centres it on the display by rewriting
 * the ImageView's matrix from draw. The first draw that has a drawable computes a scale factor
 * once and keeps it in the scale field. It then writes a scaled and shifted matrix with
 * setImageMatrix and invalidates. Later draws see a non-zero scale and take the second branch,
 * which only measures the mapped image.
 */
package com.syledor.tapatalkpro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.adapter.actionmenu.ImageAdapter;

@SuppressLint("WrongCall")
public class ScaleImageView extends ImageView {
    /**
     * Zero means no fit has been computed yet; once set it is reused, so the first fit stays for
     * all later draws.
     */
    float scale;
    ImageAdapter adapter;
    DisplayMetrics displayMetrics;

    public ScaleImageView(Context context) {
        super(context);
        initView();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Matrix scale type makes the view draw through the image matrix that draw rewrites, and the
     * display size captured here is what the first fit centres against. A context that is not an
     * Activity throws ClassCastException.
     */
    private void initView() {
        setScaleType(ScaleType.MATRIX);
        this.displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    }

    @Override
    public void draw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to fit before the image is set.
        if (this.getDrawable() == null) {
            return;
        }

        Matrix matrix = this.getImageMatrix();
        Matrix m = new Matrix();
        m.set(matrix);

        // The fit factor is the tighter of the parent-to-bitmap width and height ratios, capped at
        // 2. For a 1080 by 1500 parent and a 540 by 1000 bitmap the ratios are 2.0 and 1.5, so
        // scale is 1.5. The parent must be a LinearLayout and the drawable a BitmapDrawable, or
        // the casts throw.
        if (this.scale == 0) {
            this.scale = Math.min((float) ((LinearLayout)
                            this.getParent()).getMeasuredWidth() /
                            (float) ((BitmapDrawable) this.getDrawable()).getBitmap().getWidth(),
                    (float) ((LinearLayout) this.getParent())
                            .getMeasuredHeight() / (float) ((BitmapDrawable) this.getDrawable()).getBitmap().getHeight());
            if (this.scale > 2) {
                this.scale = 2;
            }
            float[] values = new float[9];
            matrix.getValues(values);
            // The matrix is only enlarged: one already scaled past the fit keeps its scale.
            if (values[Matrix.MSCALE_X] < this.scale) {
                matrix.setScale(this.scale, this.scale);
            }
            float w = this.scale * ((BitmapDrawable) this.getDrawable()).getBitmap().getWidth();
            float h = this.scale * ((BitmapDrawable) this.getDrawable()).getBitmap().getHeight();

            // The scaled size is mapped through m, the copy taken before setScale, so the new
            // scale is not applied twice.
            RectF rect = new RectF(0, 0, w, h);
            m.mapRect(rect);

            float height = rect.height();
            float width = rect.width();

            float deltaX = 0;
            float deltaY = 0;

            int screenHeight = this.displayMetrics.heightPixels;

            // Centring uses the display size, not the view's. Continuing the example with an
            // identity matrix on a 1080 by 1920 display, the 810 by 1500 image gets deltaX 135 and
            // deltaY 210.
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2;
            }

            int screenWidth = this.displayMetrics.widthPixels;

            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2;
            }

            matrix.postTranslate(deltaX, deltaY);
            // getImageMatrix may hand back a copy, so the fit is set on the view and drawn again.
            setImageMatrix(matrix);
            invalidate();
        } else {
            // Later draws map the unscaled bitmap through the current matrix, comparing its height
            // with the parent's height and its width with the display width.
            float w = ((BitmapDrawable) this.getDrawable()).getBitmap().getWidth();
            float h = ((BitmapDrawable) this.getDrawable()).getBitmap().getHeight();

            RectF rect = new RectF(0, 0, w, h);
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            // The offsets below are computed but not applied to the matrix
            float deltaX = 0, deltaY = 0;

            int screenHeight = ((View) this.getParent()).getHeight();

            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = (int) -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = (int) (getMeasuredHeight() - rect.bottom);
            }

            int screenWidth = this.displayMetrics.widthPixels;

            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
                deltaX = new Float(deltaX).intValue();
            } else if (rect.left > 0) {
                deltaX = (int) -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = (int) (screenWidth - rect.right);
            }
        }
    }

    public void setAdapter(ImageAdapter adapter) {
        this.adapter = adapter;
    }
}
