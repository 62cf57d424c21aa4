/*
 * Passes member search results, with the keyword they answer and any error, to the composer only
 * while it is alive and not finishing.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.UserBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hands the members a forum found for a typed recipient to the composer, unless it is gone.
 */
final class UserSearchListener implements com.syledor.tapatalkpro.action.forumpm.UserSearchListener {

    /**
     * Weak, so a search still running does not keep a closed composer in memory.
     */
    private final WeakReference<CreateMessageActivity> activityRef;

    UserSearchListener(CreateMessageActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onUsersLoaded(List<UserBean> users, String keyword, String error) {
        CreateMessageActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.onUserSearchResult(users, keyword, error);
        }
    }
}
