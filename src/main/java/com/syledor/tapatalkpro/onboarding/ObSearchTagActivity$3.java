package com.syledor.tapatalkpro.onboarding;

import android.view.View;

/**
 * Clearing the text fires the TextWatcher, which hides this button and re-runs the search.
 */
final class ObSearchTagActivity$3 implements android.view.View.OnClickListener {
    final ObSearchTagActivity activity;

    ObSearchTagActivity$3(ObSearchTagActivity obsearchtagactivity) {
        activity = obsearchtagactivity;
    }

    public final void onClick(View view) {
        activity.searchView.setText("");
    }
}
