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

/**
 * Carries the forums followed on ObRecommendForumActivity on to the people of those forums. The
 * forums themselves are followed when onboarding finishes, which sends and keeps every choice.
 */
final class FollowCallback implements RecommendedUsersListener {
    private final WeakReference<ObRecommendForumActivity> activityRef;
    private final ArrayList<TapatalkForum> forums;
    private final TapatalkIdSignUtil progress;

    FollowCallback(ObRecommendForumActivity activity, ArrayList<TapatalkForum> forums, TapatalkIdSignUtil progress) {
        this.activityRef = new WeakReference<>(activity);
        this.forums = forums;
        this.progress = progress;
    }

    @Override
    public void onRecommendedUsers(LinkedHashMap<String, ArrayList<UserBean>> result) {
        ObRecommendForumActivity activity = activityRef.get();
        // A reply after the screen closed starts nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progress.hideProgress();
        if (StringUtil.isEmpty(result)) {
            TapatalkIdSignHelper.finishOnboarding(activity, null, forums, null);
        } else {
            Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
            intent.putExtra("following_forums", forums);
            intent.putExtra("recommend_people", result);
            activity.startActivity(intent);
        }
    }
}
