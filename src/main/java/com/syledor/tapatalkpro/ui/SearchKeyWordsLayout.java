/*
 * Lays out its children left to right in rows, wrapping to a new row when a child would reach the
 * measured width. onMeasure computes each child's rectangle and stores it in childBounds, keyed by
 * the child view. onLayout only places children at those stored rectangles, so a measure pass has
 * to come before layout.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class SearchKeyWordsLayout extends RelativeLayout {
    int left = 0;
    int right = 0;
    int top = 0;
    int bottom = 0;
    Hashtable<View, LayoutBounds> childBounds = new Hashtable<View, LayoutBounds>();

    public SearchKeyWordsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sums the measured widths of the start children just before index end, that is children
     * end-start through end-1, and returns 0 when start is 0. onMeasure passes the number of
     * children already in the current row, which gives the row's left edge.
     */
    private int sumChildWidths(int start, int end) {
        if (start > 0) {
            return sumChildWidths(start - 1, end - 1) + getChildAt(end - 1).getMeasuredWidth();
        } else {
            return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        View cc = null;
        LayoutBounds cb = null;
        for (int i = 0; i < childCount; i++) {
            cc = getChildAt(i);
            cb = childBounds.get(cc);
            if (cb != null) {
                cc.layout(cb.left, cb.top, cb.right, cb.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);

        left = 0;
        right = 0;
        top = 0;
        bottom = 0;

        int childCount = getChildCount();
        View childView = null;
        LayoutBounds lb = null;
        int start = 0;
        for (int i = 0; i < childCount; i++) {
            lb = new LayoutBounds();
            childView = getChildAt(i);
            left = sumChildWidths(i - start, i);
            right = left + childView.getMeasuredWidth();

            // Wrap example at width 400: widths 100, 150 and 200 give rights of 100, 250 and then
            // 450. The third child therefore moves to left 0 and starts a new row. Rows overlap by
            // 2 px because top grows by the child's height minus 2.
            if (right >= w) {
                left = sumChildWidths(i - i, i);
                right = left + childView.getMeasuredWidth();
                top = top + getChildAt(i).getMeasuredHeight() - 2;
                start = i;
            }

            bottom = top + childView.getMeasuredHeight();

            lb.left = left;
            lb.top = top;
            lb.right = right;
            lb.bottom = bottom;
            childBounds.put(childView, lb);
        }
        // As tall as the rows take, as far as the parent allows.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(bottom, heightMeasureSpec));
    }
}
