/*
 * Tag-list callbacks: a toggled row position, or a clicked view.
 */
package com.syledor.tapatalkpro.onboarding;

import android.view.View;

public interface TagItemListener {
    void onTagToggled(final int listPosition);

    void onItemClicked(View view);
}
