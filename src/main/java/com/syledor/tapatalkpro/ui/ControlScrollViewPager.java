/*
 * ViewPager whose paging can be switched off. While scrollEnabled is false, it ignores touches,
 * does not intercept touches meant for its children, and drops setCurrentItem and scrollTo calls.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollViewPager extends ViewPager {

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ControlScrollViewPager(Context context) {
        super(context);

    }

    /**
     * Public, so it can be set directly as well as through setCanScroll.
     */
    public boolean scrollEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!this.scrollEnabled) {
            // Returning false leaves the touch unhandled, so swipes do not move the pages.
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!this.scrollEnabled) {
            // Not intercepting lets child views keep receiving the whole gesture while paging is
            // off.
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // A page change requested while disabled is dropped, not stored for later, so the caller
        // must request it again after re-enabling.
        if(scrollEnabled){
            super.setCurrentItem(item);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if(scrollEnabled){
            super.scrollTo(x, y);
        }
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
