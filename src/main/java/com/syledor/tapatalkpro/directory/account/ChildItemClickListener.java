/*
 * Routes taps from the account list to AccountListFragment actions, holding the fragment only
 * through a WeakReference so the listener never keeps it alive. onGroupClick first checks the
 * tapped view's id, then branches on the view type the caller passes. Some types open the item
 * menu through showMenu, some open the forum at that adapter position, and some start the add-more
 * flow on the fragment's activity.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class ChildItemClickListener implements OnGroupClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<AccountListFragment> frgRef;

    public ChildItemClickListener(Activity activity, AccountListFragment frg) {
        this.activityRef = new WeakReference(activity);
        this.frgRef = new WeakReference(frg);
    }

    @Override
    public final void onGroupClick(View v, int itemPosition, int viewType) {
        // A tap on the favforum_more_iv view opens the menu whatever the view type, so this check
        // must stay ahead of the switch.
        if (v.getId() == R.id.favforum_more_iv) {
            showMenu(v, itemPosition, viewType);
            return;
        }
        switch (viewType) {
            case 4:
                if (this.frgRef != null && this.frgRef.get() != null) {
                    this.frgRef.get().clearListTip();
                }
                showMenu(v, itemPosition, viewType);
                return;
            case 16:
                showMenu(v, itemPosition, viewType);
                return;
            case 257:
            case 513:
                if (this.frgRef == null) {
                    return;
                }
                AccountListFragment frg = this.frgRef.get();
                if (frg == null) {
                    return;
                }
                // Only a TapatalkForum at this position is opened; any other bean, or null, makes
                // the tap a no-op, and the keyboard is hidden after the forum opens.
                Object bean = frg.adapter.getItemAt(itemPosition);
                if (bean != null && (bean instanceof TapatalkForum)) {
                    TapatalkForum tapatalkForum = (TapatalkForum) bean;
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("ProfileType", "Private");
                    eventMap.put("TabType", "Forum");
                    eventMap.put("CardPosition", Integer.valueOf(itemPosition + 1));
                    tapatalkForum.openTapatalkForum(frg.getActivity());
                    KeyboardUtil.hideKeyboard(frg.getActivity(), v);
                    return;
                }
                return;
            case 258:
            case 514:
                if (this.frgRef == null) {
                    return;
                }
                if (this.frgRef.get() == null) {
                    return;
                }
                this.frgRef.get().activity.showAddMore();
                return;
            // Any other view type is ignored.
            default:
                return;
        }
    }

    /**
     * Every menu path goes through here, and the request is dropped if the fragment has been
     * collected.
     */
    private void showMenu(View v, int itemPosition, int viewType) {
        if (this.frgRef != null) {
            AccountListFragment frg = this.frgRef.get();
            if (frg != null) {
                frg.showItemMenu(v, itemPosition, viewType);
            }
        }
    }
}
