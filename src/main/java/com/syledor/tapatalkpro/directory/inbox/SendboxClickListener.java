/*
 * Handles a click on the sendbox tab label: it shows page 1 and saves 1 as the last visited page,
 * so the sendbox reopens next time.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.view.View;

final class SendboxClickListener implements View.OnClickListener {
    final HomeMessageFragment fragment;

    SendboxClickListener(HomeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.viewPager.setCurrentItem(1);
        HomeMessageFragment.saveLastVisitPosition(fragment.activity, 1);
    }
}
