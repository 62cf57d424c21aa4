/*
 * A RelativeLayout that drops its own view-animation and layout-animation requests unless
 * animationsEnabled is true.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

public class NoAnimationRelay extends RelativeLayout {
    /**
     * The flag is only set to false and is never changed here, so each of the three overrides
     * discards its argument.
     */
    private boolean animationsEnabled = false;

    public NoAnimationRelay(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAnimation(Animation animation) {
        if (animationsEnabled) {
            super.setAnimation(animation);
        }
    }

    @Override
    public void setLayoutAnimation(LayoutAnimationController controller) {
        if (animationsEnabled) {
            super.setLayoutAnimation(controller);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        // Also blocked, so an animation passed in directly cannot start either.
        if (animationsEnabled) {
            super.startAnimation(animation);
        }
    }
}
