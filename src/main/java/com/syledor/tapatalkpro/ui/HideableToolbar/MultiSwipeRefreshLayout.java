/*
 * Lets a pull-to-refresh layout ask a ScrollChecker, rather than its direct child, whether the
 * content can still scroll up.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout whose list sits deeper in its view tree; a {@link ScrollChecker} says
 * whether that list is at its top, so a pull only refreshes there.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private ScrollChecker scrollChecker;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(ScrollChecker checker) {
        this.scrollChecker = checker;
    }

    /** Drops the checker, which holds the fragment, when the fragment goes away. */
    public void release() {
        // After release the layout falls back to SwipeRefreshLayout's own check of its child.
        this.scrollChecker = null;
    }

    @Override
    public boolean canChildScrollUp() {
        // true means the list is not at its top, so a downward pull scrolls the list instead of
        // starting a refresh.
        return scrollChecker != null ? scrollChecker.canChildScrollUp() : super.canChildScrollUp();
    }
}
