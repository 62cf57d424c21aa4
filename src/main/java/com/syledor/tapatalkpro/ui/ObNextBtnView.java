/*
 * A text view used as a button, whose opacity follows its enabled state.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "next" button at the foot of the onboarding screens. It dims while disabled, so a screen
 * that waits for a choice shows it cannot go on yet.
 */
public class ObNextBtnView extends AppCompatTextView {

    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button shows at 40% opacity, and enabling it again restores full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
