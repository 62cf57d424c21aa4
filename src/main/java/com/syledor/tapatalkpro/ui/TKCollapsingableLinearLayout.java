/*
 * A LinearLayout that clips its measured height to a maximum while collapsing is set, and reports
 * after each measure whether it did. The constructor derives a default maximum from the display
 * size, the theme's action bar height and a further 130 dp, and setMaxHeightWhenCollapsing
 * replaces it. collapse and expand only flip the flag, and request layout only when it changes.
 * onMeasure applies the limit.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

public class TKCollapsingableLinearLayout extends LinearLayout {
    private boolean collapsing = false;
    private boolean collapsed;
    private int maxHeight;
    private CollapsingListener collapsingListener;

    public TKCollapsingableLinearLayout(Context context) {
        super(context);
    }

    public TKCollapsingableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCollapsingableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int systemHeight = 0;
        try {
            TypedValue tv = new TypedValue();
            // If the theme has no action bar size, or resolving it throws, systemHeight stays 0
            // and the whole display dimension becomes the limit.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                systemHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics()) +
                        StringUtil.dpToPx(context, 54f) + StringUtil.dpToPx(context, 32f) + StringUtil.dpToPx(context, 44f);

            }
        } catch (Exception e) {
            systemHeight = 0;
        }
        // In landscape the display width is used in place of the height.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeight = dm.heightPixels - systemHeight;
        } else {
            maxHeight = dm.widthPixels - systemHeight;
        }
    }

    public final void collapse() {
        if (!collapsing) {
            collapsing = true;
            requestLayout();
        }
    }

    public final void expand() {
        if (collapsing) {
            collapsing = false;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxHeight > 0 && collapsing) {
            int gap = getResources().getDimensionPixelOffset(R.dimen.quote_code_deviation);
            // Clipping happens only when the content exceeds the maximum by more than the
            // quote_code_deviation gap. With maxHeight 1000 and gap 20, content of 1015 px stays
            // 1015 and is not collapsed, while 1100 px is cut to 1000 and reported collapsed.
            if (maxHeight + gap < getMeasuredHeight()) {
                collapsed = true;
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            } else {
                collapsed = false;
            }
        } else {
            collapsed = false;
        }

        // The listener hears the result of every measure pass, not only changes in it.
        if (collapsingListener != null) collapsingListener.onCollapsing(collapsed);
    }

    public void setMaxHeightWhenCollapsing(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnCollapsingListener(CollapsingListener collapsingListener) {
        this.collapsingListener = collapsingListener;
    }

}
