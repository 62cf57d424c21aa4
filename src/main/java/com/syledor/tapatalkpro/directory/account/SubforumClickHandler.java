/*
 * Opens the subforum screen when a child row with view type 1 or 8 is clicked, passing the
 * subforum, its forum and the forum id as intent extras. Nothing happens if the activity or
 * fragment reference has been collected or if either item is missing.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.lang.ref.WeakReference;

final class SubforumClickHandler implements ChildClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<AccountListFragment> fragmentRef;

    public SubforumClickHandler(Activity activity, AccountListFragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition, int viewType) {
        if (activityRef == null || fragmentRef == null
                || activityRef.get() == null) {
            return;
        }


        AccountListFragment fragment = fragmentRef.get();
        if (fragment != null) {
            switch (viewType) {
                case 1:
                case 8:
                {
                    TapatalkForum tapatalkForum = (TapatalkForum) fragment.dataSource.getItem(groupPosition);
                    Subforum subforum = (Subforum) fragment.dataSource.getChildItem(groupPosition, childPosition);
                    if (tapatalkForum != null && subforum != null) {
                        TapatalkTracker.getInstance().logEvent("Following View: Click Subforum");
                        Intent intent = new Intent(fragment.getActivity(), SubForumActivity.class);
                        // A subforum without a forum id gets its parent forum's id before it is
                        // passed on, so the opened screen receives a subforum that names its
                        // forum.
                        if (StringUtil.isEmpty((CharSequence) subforum.getTapatalkForumId()) && tapatalkForum.getId() != null) {
                            subforum.setTapatalkForumId(String.valueOf(tapatalkForum.getId()));
                        }
                        intent.putExtra("subforum", subforum);
                        intent.putExtra("tapatalkforum", tapatalkForum);
                        intent.putExtra("tapatalk_forum_id", tapatalkForum.getId());
                        // The screen is started from the fragment's current activity rather than
                        // activityRef, and the transition animation is applied right after.
                        fragment.getActivity().startActivity(intent);
                        StringUtil.startActivityAnimation(fragment.getActivity());
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
