/*
 * Hands loaded user search results to the adapter and removes its loading group, but only while
 * the activity is alive and the results belong to the keyword currently typed.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.forumpm.UserSearchListener;
import com.syledor.tapatalkpro.bean.UserBean;

import java.lang.ref.WeakReference;
import java.util.List;

final class ForumSearchUsersCallback implements UserSearchListener {
    private WeakReference<ForumSearchActivity> activityRef;

    private ForumSearchUsersCallback(ForumSearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    ForumSearchUsersCallback(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onUsersLoaded(List<UserBean> list, String keyword, String errorMsg) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed())
            return;

        // Responses for an older keyword are dropped, so a slow reply cannot replace results for
        // newer text.
        if (!keyword.equals(activityRef.get().keyword))
            return;

        activityRef.get().adapter.setPeople(list);
        activityRef.get().adapter.removeLoadingGroup();
    }
}
