/*
 * A stateless static helper; initActivity changes only the window's soft input mode, so it may run
 * before or after setContentView.
 */
package com.syledor.tools;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up shared by the onboarding screens.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** The keyboard stays down when a screen opens, so the list is seen first. */
    public static void initActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
