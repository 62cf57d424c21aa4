/*
 * Passes the recommended-people result to ObRecommendPeopleActivity.onPeopleLoaded, but only while
 * the activity is still reachable and not finishing; the weak reference keeps a pending request
 * from holding the activity.
 */
package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.action.RecommendedUsersListener;
import com.syledor.tapatalkpro.bean.UserBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class RecommendPeopleCallback implements RecommendedUsersListener {
    WeakReference<ObRecommendPeopleActivity> activityRef;

    public RecommendPeopleCallback(ObRecommendPeopleActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onRecommendedUsers(LinkedHashMap<String, ArrayList<UserBean>> result) {
        if (activityRef != null) {
            ObRecommendPeopleActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onPeopleLoaded(result);
            }
        }
    }
}
