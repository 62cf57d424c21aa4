/*
 * ListView that takes part in nested scrolling as a child. Each NestedScrollingChild method hands
 * off to one NestedScrollingChildHelper bound to this view, so enabled state and the current
 * parent live in that helper. The ScrollingView measurements are all reported as zero. A caller
 * starts a nested scroll, dispatches pre-scroll, scroll and fling events through the helper, then
 * stops it.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.widget.ListView;

public class NestedMyListView extends ListView implements  NestedScrollingChild, ScrollingView {
    /**
     * Field initializers run after the superclass constructor returns, so the helper exists before
     * the constructor body enables nested scrolling.
     */
    private final NestedScrollingChildHelper nestedScrollingHelper = new NestedScrollingChildHelper(this);

    public NestedMyListView( Context context) {
        // All three constructors end in the three-argument one, so nested scrolling is enabled
        // whichever constructor the inflater picks.
        this( context, (AttributeSet)null);
    }

    public NestedMyListView( Context context, AttributeSet attrs) {
        this( context, attrs, 0);
    }

    public NestedMyListView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setNestedScrollingEnabled(true);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * The parent writes the pixels it took into consumed, and the view's shift on screen into
     * offsetInWindow; true means the parent consumed some of the distance.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean hasNestedScrollingParent() {
        return this.nestedScrollingHelper.hasNestedScrollingParent();
    }

    public boolean isNestedScrollingEnabled() {
        return this.nestedScrollingHelper.isNestedScrollingEnabled();
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Returns true once a parent accepts the given axes; the dispatch calls only reach a parent
     * between this call and stopNestedScroll.
     */
    public boolean startNestedScroll(int axes) {
        return this.nestedScrollingHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll();
    }

    /**
     * These six methods override View's own versions as well as implementing ScrollingView, so
     * every caller, including View's own code, reads 0 for extent, offset and range.
     */
    public int computeHorizontalScrollExtent() {
        return 0;
    }

    public int computeHorizontalScrollOffset() {
        return 0;
    }

    public int computeHorizontalScrollRange() {
        return 0;
    }

    public int computeVerticalScrollExtent() {
        return 0;
    }

    public int computeVerticalScrollOffset() {
        return 0;
    }

    public int computeVerticalScrollRange() {
        return 0;
    }
}
