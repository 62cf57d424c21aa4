/*
 * Flips the title-only checkbox when the attached view is clicked and writes the new state to
 * titleOnly and TITLEONLY. While forumStatus is null the click does nothing.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.view.View;

final class TitleOnlyClickListener implements View.OnClickListener {
    final AdvanceSearchFragment fragment;

    TitleOnlyClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.forumStatus != null) {
            // setChecked also fires any checked-change listener on the box, such as
            // TitleOnlyCheckedListener, which writes the same values. The assignments here keep
            // the state correct even when no such listener is attached.
            if (this.fragment.titleOnlyCheckBox.isChecked()) {
                this.fragment.titleOnlyCheckBox.setChecked(false);
                this.fragment.titleOnly = false;
                this.fragment.forumStatus.TITLEONLY = this.fragment.titleOnly;
                return;
            }
            this.fragment.titleOnlyCheckBox.setChecked(true);
            this.fragment.titleOnly = true;
            this.fragment.forumStatus.TITLEONLY = this.fragment.titleOnly;
        }
    }
}
