/*
 * Tells the swipe-refresh layout whether the notification list can still scroll up.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v4.view.ViewCompat;

import com.syledor.tapatalkpro.ui.HideableToolbar.ScrollChecker;

final class ScrollUpChecker implements ScrollChecker {

    final NotificationTabFragment outer;

    ScrollUpChecker(NotificationTabFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean canChildScrollUp() {
        // An empty list reports false so pulling always works, and -1 asks about scrolling toward
        // the top.
        return outer.adapter.getItemCount() == 0 ? false : ViewCompat.canScrollVertically(outer.recyclerView, -1);
    }

}
