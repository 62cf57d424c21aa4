/*
 * Copies the title-only checkbox state into both the fragment's titleOnly field and the forum
 * status's TITLEONLY flag, keeping the two in step. Nothing is stored while forumStatus is null.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.widget.CompoundButton;

final class TitleOnlyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AdvanceSearchFragment fragment;

    TitleOnlyCheckedListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.fragment.forumStatus != null) {
            if (isChecked) {
                this.fragment.titleOnly = true;
                this.fragment.forumStatus.TITLEONLY = this.fragment.titleOnly;
                return;
            }
            this.fragment.titleOnly = false;
            this.fragment.forumStatus.TITLEONLY = this.fragment.titleOnly;
        }
    }
}
