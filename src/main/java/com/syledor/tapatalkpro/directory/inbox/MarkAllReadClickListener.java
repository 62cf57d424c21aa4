/*
 * Forwards a click on the mark-all-read button to HomeMessageFragment.onMarkAllRead, which passes
 * it on to the inbox fragment.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.view.View;

final class MarkAllReadClickListener implements View.OnClickListener {
    final HomeMessageFragment fragment;

    MarkAllReadClickListener(HomeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onMarkAllRead();
    }
}
