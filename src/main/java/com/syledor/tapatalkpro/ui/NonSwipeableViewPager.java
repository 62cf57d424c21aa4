/*
 * ViewPager whose finger paging can be switched off with setSwipe. When it is off, the pager
 * neither takes touches from its children nor handles its own touches. Page changes made in code
 * are not affected.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Any exception from ViewPager's intercept logic is swallowed and treated as not
        // intercepting.
        try {
            if (swipeEnabled) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits, so when swiping is off the ViewPager never sees the event at all.
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
