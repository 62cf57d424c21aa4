/*
 * Routes a long press on a group row to AccountListFragment.showItemMenu, and only item rows reach
 * it. The fragment is held weakly, so a listener that outlives the fragment does nothing instead
 * of keeping it alive.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Handles long clicks. It only returns true when the fragment shows a menu, so the event is
 * consumed only in that case.
 */
final class AccountGroupLongClickListener implements GroupLongClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<AccountListFragment> frgRef;

    public AccountGroupLongClickListener(Activity activity,AccountListFragment frg) {
        this.activityRef = new WeakReference(activity);
        this.frgRef = new WeakReference(frg);
    }

    @Override
    public final boolean onGroupLongClick(View v, int itemPosition, int viewType) {
        // With no fragment, or one already collected, the press is left unconsumed.
        if (this.frgRef == null) {
            return false;
        }
        AccountListFragment frg = this.frgRef.get();
        if (frg == null) {
            return false;
        }
        // ignore the 0x100 and 0x200 flag bits of the view type
        switch ((viewType & ~0x100) & ~0x200) {
            // After masking, 0x101 (a list-mode followed item) and 0x201 (grid mode) both become 1
            // and open the menu; tip 4, bar 16 and add-more 0x102 (which becomes 2) return false.
            case 1:
                return frg.showItemMenu(v, itemPosition, viewType);
            default:
                return false;
        }
    }
}
