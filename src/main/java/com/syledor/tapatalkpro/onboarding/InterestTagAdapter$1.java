package com.syledor.tapatalkpro.onboarding;

import android.view.View;

/**
 * Click handler for the no-data row. It passes the position captured when the row was bound.
 */
final class InterestTagAdapter$1 implements View.OnClickListener {
    final InterestTagAdapter adapter;
    final int position;

    InterestTagAdapter$1(InterestTagAdapter interesttagadapter, int position) {
        adapter = interesttagadapter;
        this.position = position;
    }

    public final void onClick(View view) {
        if (adapter.listener != null)
            adapter.listener.onTagToggled(position);
    }
}
