/*
 * Reacts to a finished action by asking AccountListFragment to sync its forum list; the fragment
 * is held weakly, so onDone does nothing once it has been collected.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class FavoriteEventListener implements ActionCallback {
    WeakReference<Activity> activityRef;
    WeakReference<AccountListFragment> frgRef;

    public FavoriteEventListener(Activity activity, AccountListFragment frg) {
        this.activityRef = new WeakReference(activity);
        this.frgRef = new WeakReference(frg);
    }

    @Override
    public final void onDone() {
        if (this.frgRef != null) {
            AccountListFragment frg = this.frgRef.get();
            if (frg != null) {
                frg.syncForumList();
            }
        }
    }
}
