/*
 * Stand-in for android.support.v4.animation.AnimatorCompatHelper, which support-compat dropped
 * after 24.x: the served advrecyclerview 0.10.2 still calls it, while the app uses support 28.
 */
package android.support.v4.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * What advrecyclerview's item animators use of the old helper.
 */
public final class AnimatorCompatHelper {

    private AnimatorCompatHelper() {
    }

    /** Puts the view's animator back on the platform's default interpolator. */
    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(new ValueAnimator().getInterpolator());
    }
}
