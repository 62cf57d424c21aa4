/*
 * Moves a FloatingActionButton upward, out of the way of an overlapping Snackbar, inside a
 * CoordinatorLayout. layoutDependsOn registers Snackbar layouts as dependencies, so the parent
 * calls onDependentViewChanged whenever one moves. That call recomputes the offset from all
 * overlapping snackbars and applies it at once, without animation. The last applied offset is
 * cached in mTranslationY so repeated identical values are skipped. Vertical nested scrolls are
 * accepted, but the pre-scroll hook does nothing with them.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import android.support.design.widget.FloatingActionButton;

import java.util.List;

public class MyCoordinatorLayoutBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
  private int sinceDirectionChange;
  private float mTranslationY;

  public MyCoordinatorLayoutBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
    // Only scrolls with a vertical axis are claimed; horizontal-only scrolls return false, so the
    // behavior gets no further callbacks for them.
    return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dx, int dy, int[] consumed) {
    }
    /**
     * Starts at 0 and keeps the most negative value of translationY minus height among overlapping
     * snackbars. Example: a 48px snackbar at translation 0 gives -48, and the same snackbar half
     * slid out at translation 24 gives -24. With no overlap the result stays 0, which puts the FAB
     * back at rest.
     */
    private float getFabTranslationYForSnackbar(CoordinatorLayout parent,
            FloatingActionButton fab) {
        float minOffset = 0f;
        final List<View> dependencies = parent.getDependencies(fab);
        final int count = dependencies.size();
        for (int i = 0; i < count; i++) {
            final View dependency = dependencies.get(i);
            if (dependency instanceof Snackbar.SnackbarLayout
                    && parent.doViewsOverlap(fab, dependency)) {
                minOffset = Math.min(minOffset,
                        ViewCompat.getTranslationY(dependency) - dependency.getHeight());
            }
        }

        return minOffset;
    }
    
    private void updateFabTranslationForSnackbar(CoordinatorLayout parent,
            FloatingActionButton fab, View snackbar) {
            // A hidden FAB is left untouched, so mTranslationY keeps its old value until the
            // button is visible again.
            if (fab.getVisibility() == View.VISIBLE) {
                final float targetTransY = getFabTranslationYForSnackbar(parent, fab);
                if (targetTransY != mTranslationY) {
                    // First, cancel any current animation
                    final ViewPropertyAnimatorCompat anim = ViewCompat.animate(fab);
                    anim.cancel();
                    
                    ViewCompat.setTranslationY(fab, targetTransY);
                    
                    mTranslationY = targetTransY;
                }
            }
        
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent,
            FloatingActionButton fab, View dependency) {
        // We depend on any Snackbar instances in the parent
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
            FloatingActionButton child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            this.updateFabTranslationForSnackbar(parent, child, dependency);
        }
        if (dependency instanceof RelativeLayout) {
            this.updateFabTranslationForSnackbar(parent, child, dependency);
        }
        // The return value comes from layoutDependsOn, which is true for snackbars and tells the
        // parent that the child's position changed.
        return super.layoutDependsOn(parent, child, dependency);
    }

}
