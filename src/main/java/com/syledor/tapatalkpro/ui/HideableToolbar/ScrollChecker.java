/*
 * Returning true stops a pull from refreshing; returning false lets the refresh start.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

/**
 * Tells a {@link MultiSwipeRefreshLayout} whether its list can still scroll up, which the layout
 * cannot see itself when the list is not its direct child.
 */
public interface ScrollChecker {
    boolean canChildScrollUp();
}
