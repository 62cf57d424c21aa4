/*
 * Runs as the CoordinatorLayout behavior of a FloatingActionMenu and registers with a hosting
 * SlidingMenuActivity so it can be told the menu index and blog-only mode. It accepts vertical
 * nested scrolls and keeps a running total of dy since the scroll direction last changed. On each
 * reversal it cancels the menu's current animation and restarts the total.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syledor.tapatalkpro.view.FloatingActionMenu;

public class SlidingMenuBehavior extends CoordinatorLayout.Behavior<FloatingActionMenu> implements MenuConfigurable {

    private int menuId;

    /**
     * When set, scrolling no longer affects the menu
     */
    private boolean isBlogOnly = false;

    private int sinceDirectionChange;


    /**
     * Registration only happens inside a SlidingMenuActivity; otherwise menuId stays 0 and
     * blog-only mode stays off.
     */
    public SlidingMenuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        //register this behavior with the activity as MenuConfigurable listener
        if (context instanceof SlidingMenuActivity) {
            SlidingMenuActivity activity = (SlidingMenuActivity) context;
            activity.addMenuConfigurable(this);
        }
    }


    @Override
    public void getIndex(int index) {
        menuId = index;
    }

    @Override
    public void isBlogOnly() {
        // Once set, the flag is never cleared here.
        this.isBlogOnly = true;
    }


    @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child,
            View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true only for the vertical axis means horizontal nested scrolls never reach
        // onNestedPreScroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionMenu child,
            View target, int dx, int dy, int[] consumed) {

        if (!isBlogOnly) {
            if(menuId == 1091){
                return;
            }
            // Example: with a total of 30 and a new dy of -5, the sign flips, so the animation is
            // cancelled, the total resets to 0 and then becomes -5.
            if ((dy > 0 && sinceDirectionChange < 0) || (dy < 0 && sinceDirectionChange > 0)) {
                child.animate().cancel();
                sinceDirectionChange = 0;
            }
            sinceDirectionChange += dy;
        }

    }


}
