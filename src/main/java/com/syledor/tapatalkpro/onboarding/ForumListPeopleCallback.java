/*
 * Handles the recommended-people result after forums are chosen on the forum list screen. It acts
 * only while the activity is alive and not finishing, and first hides the progress indicator. It
 * then either ends onboarding with the chosen forums when no people came back, or opens
 * ObRecommendPeopleActivity carrying the interest tags, the forums and the people map. The
 * activity, forum list and progress helper are held weakly so the pending callback keeps none of
 * them reachable.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;

import com.syledor.tapatalkpro.action.RecommendedUsersListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class ForumListPeopleCallback implements RecommendedUsersListener {
    WeakReference<TapatalkIdSignUtil> progressRef;
    WeakReference<ObForumListActivity> activityRef;
    WeakReference<ArrayList<TapatalkForum>> forumListRef;

    public ForumListPeopleCallback(ObForumListActivity activity, ArrayList<TapatalkForum> forums, TapatalkIdSignUtil progress) {
        this.activityRef = new WeakReference<>(activity);
        this.forumListRef = new WeakReference<>(forums);
        this.progressRef = new WeakReference<>(progress);
    }

    @Override
    public final void onRecommendedUsers(LinkedHashMap<String, ArrayList<UserBean>> result) {
        if (activityRef != null) {
            ObForumListActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (progressRef != null && progressRef.get() != null) {
                    progressRef.get().hideProgress();
                }

                // The forum list may already have been collected, in which case null is passed on.
                ArrayList<TapatalkForum> forumList = forumListRef == null ? null : forumListRef.get();

                // An empty result logs a failure event and finishes onboarding without people.
                if (StringUtil.isEmpty(result)) {
                    TapatalkTracker.getInstance().logEvent("ob_search_people_failed");
                    TapatalkIdSignHelper.finishOnboarding(activity, null, forumList, null);
                } else {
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
