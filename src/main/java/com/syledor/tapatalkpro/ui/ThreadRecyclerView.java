/*
 * A RecyclerView that keeps children tagged preventautoscroll from scrolling the list when they
 * take focus or ask for a rectangle to be shown. The tag is matched by its toString, ignoring
 * case.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ThreadRecyclerView extends RecyclerView {
    public ThreadRecyclerView(Context context) {
        super(context);
    }

    public ThreadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        Object tag = child.getTag();
        if (tag == null || !tag.toString().equalsIgnoreCase("preventautoscroll")) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        Object tag = child.getTag();
        boolean handled = false;
        if (tag != null && tag.toString().equalsIgnoreCase("preventautoscroll")) {
        } else {
            handled = super.requestChildRectangleOnScreen(child, rect, immediate);
        }
        return handled;
    }
}
