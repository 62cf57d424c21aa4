/*
 * Callback fired after a person row's selection toggles in PersonListAdapter.
 */
package com.syledor.tapatalkpro.onboarding;

public interface SelectionListener {
    void onSelectionChanged();
}
