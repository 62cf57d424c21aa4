/*
 * Handles a click on the inbox tab label: it shows page 0 and saves 0 as the last visited page, so
 * the inbox reopens next time.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.view.View;

final class InboxClickListener implements View.OnClickListener {
    final HomeMessageFragment fragment;

    InboxClickListener(HomeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.viewPager.setCurrentItem(0);
        HomeMessageFragment.saveLastVisitPosition(fragment.activity, 0);
    }
}
