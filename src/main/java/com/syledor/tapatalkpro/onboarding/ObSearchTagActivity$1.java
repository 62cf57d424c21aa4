package com.syledor.tapatalkpro.onboarding;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs a new search on every text change, including one typed character.
 */
final class ObSearchTagActivity$1 implements TextWatcher {
    final ObSearchTagActivity activity;

    ObSearchTagActivity$1(ObSearchTagActivity obsearchtagactivity) {
        activity = obsearchtagactivity;
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int i1, int i2) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int i1, int i2) {
        // INVISIBLE (4) keeps the button's layout space. VISIBLE (0) shows it again.
        if(activity.searchView.getText().toString().trim().length() == 0)
            activity.clearButton.setVisibility(4);
        else
            activity.clearButton.setVisibility(0);
        activity.performSearch();
    }

    public final void afterTextChanged(Editable editable) {
    }
}
