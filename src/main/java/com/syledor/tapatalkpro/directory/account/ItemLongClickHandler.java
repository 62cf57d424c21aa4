/*
 * Handles long presses on child rows of the followed list. For view types 257 and 513 it asks the
 * user to confirm unfollowing that subforum, and on yes it unsubscribes it and removes its row.
 * Both references are weak, but only the fragment is used, and a press is ignored once the
 * fragment is gone. The method always returns false, so the press is reported as unhandled even
 * when the dialog opens.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syledor.tapatalkpro.action.subscription.EngineCallback;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeManager;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;

final class ItemLongClickHandler implements ChildLongClickListener{
    WeakReference<Activity> activityRef;
    WeakReference<AccountListFragment> fragmentRef;

    public ItemLongClickHandler(Activity activity, AccountListFragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public boolean onChildLongClick(View view, int group, int child, int viewtype) {
        if (fragmentRef == null) {
            return false;
        }

        AccountListFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return false;
        }

        switch (viewtype) {
            case 257:
            case 513: {
                // These view types are assumed to belong to a forum group whose children are
                // subforums; the casts rely on that.
                final TapatalkForum forum = (TapatalkForum) fragment.dataSource.getItem
                        (group);
                final Subforum subforum = (Subforum) fragment.dataSource.getChildItem(group, child);
                new AlertDialog.Builder(fragment.activity)
                        .setTitle(subforum.getName() + "")
                        .setMessage(R.string.unfollow_confirm_text)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (forum != null) {
                                    SubforumSubscribeManager manager = new SubforumSubscribeManager(fragment.activity);
                                    // The index returned here identifies the row to remove, and -1
                                    // skips the removal.
                                    int subforum_index = manager.unsubscribe(forum, subforum);
                                    manager.loginAndSubscribe(forum, subforum, new EngineCallback() {
                                    });
                                    try {
                                        // The group at the original position must still be the
                                        // same forum object, because the list may have reloaded
                                        // while the dialog was open.
                                        int group_index = fragment.dataSource.getItem(group) == forum ? group : -1;
                                        if (group_index != -1 && subforum_index != -1) {
                                            fragment.dataSource.removeSubforum(group_index, subforum_index);
                                            // The child removal is reported first, then the group
                                            // change, so the expandable manager updates the
                                            // removed row and its group. Any exception from this
                                            // step is ignored.
                                            fragment.expandableItemManager.notifyChildItemRemoved(group_index, subforum_index);
                                            fragment.expandableItemManager.notifyChildrenOfGroupItemChanged(group_index);
                                        }
                                    } catch (Exception ignored) {}
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            }
            default:
                break;
        }
        return false;
    }
}
