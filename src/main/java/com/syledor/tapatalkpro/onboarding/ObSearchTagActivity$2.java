package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

/**
 * Any scroll of the results hides the soft keyboard.
 */
final class ObSearchTagActivity$2 implements android.view.ViewTreeObserver.OnScrollChangedListener {
    final ObSearchTagActivity activity;

    ObSearchTagActivity$2(ObSearchTagActivity obsearchtagactivity) {
        activity = obsearchtagactivity;
    }

    public final void onScrollChanged() {
        KeyboardUtil.hideSoftKeyboard(activity, activity.scrollView);
    }
}
