/*
 * Handles the recommended-people result when onboarding went through a single forum. Once the
 * activity is confirmed alive, it wraps activity.forum in a one-item list. An empty result
 * finishes onboarding with that forum. Otherwise the progress indicator is hidden and
 * ObRecommendPeopleActivity starts with the interest tags, the forum list and the people map.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;

import com.syledor.tapatalkpro.action.RecommendedUsersListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class SingleForumPeopleCallback implements RecommendedUsersListener {
    /**
     * Held weakly, like the activity, so the callback keeps neither of them reachable.
     */
    WeakReference<TapatalkIdSignUtil> progressRef;

    WeakReference<ObSingleForumActivity> activityRef;

    public SingleForumPeopleCallback(ObSingleForumActivity activity, TapatalkIdSignUtil progress) {
        this.activityRef = new WeakReference<>(activity);
        this.progressRef = new WeakReference<>(progress);
    }

    @Override
    public final void onRecommendedUsers(LinkedHashMap<String, ArrayList<UserBean>> result) {
        if (activityRef != null) {
            ObSingleForumActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ArrayList<TapatalkForum> forumList = new ArrayList<>();
                forumList.add(activity.forum);

                if (StringUtil.isEmpty(result)) {
                    TapatalkIdSignHelper.finishOnboarding(activity, null, forumList, null);
                } else {
                    if (progressRef != null && progressRef.get() != null) {
                        progressRef.get().hideProgress();
                    }

                    Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
                    intent.putExtra("interest_tags", activity.interestTags);
                    intent.putExtra("following_forums", forumList);
                    intent.putExtra("recommend_people", result);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
