/*
 * Works in two steps against one screen. onComplete asks RecommendedUsersLoader for the people of
 * the followed forums. onRecommendedUsers then either ends onboarding or opens
 * ObRecommendPeopleActivity. The screen is held weakly, so a closed screen can be collected while
 * a load is in flight. The progress dialog stays up until the people reply is handled.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;

import com.syledor.tapatalkpro.action.CompletionCallback;
import com.syledor.tapatalkpro.action.RecommendedUsersListener;
import com.syledor.tapatalkpro.action.RecommendedUsersLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.ProgressDialogHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Once the forums picked on ObRecommendForumActivity are followed, carries them on to the people
 * of those forums; onboarding's finish keeps every choice on the device and sends it with the
 * sign-up.
 */
final class FollowCallback implements CompletionCallback, RecommendedUsersListener {
    private final WeakReference<ObRecommendForumActivity> activityRef;
    private final ArrayList<TapatalkForum> forums;
    private final ProgressDialogHelper progress;

    FollowCallback(ObRecommendForumActivity activity, ArrayList<TapatalkForum> forums, ProgressDialogHelper progress) {
        this.activityRef = new WeakReference<>(activity);
        this.forums = forums;
        this.progress = progress;
    }

    @Override
    public void onComplete() {
        ObRecommendForumActivity activity = activityRef.get();
        if (activity != null) {
            // The forums' ids go out as one joined string, and this object takes the reply.
            new RecommendedUsersLoader(activity).loadRecommendedUsers(StringUtil.joinForumIds(forums), this);
        }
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
            // With no recommended people, onboarding ends right here with the followed forums.
            TapatalkIdSignHelper.finishOnboarding(activity, null, forums, null);
        } else {
            Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
            // Both extras go in through putExtra's Serializable overload, since ArrayList and
            // LinkedHashMap implement Serializable.
            intent.putExtra("following_forums", forums);
            intent.putExtra("recommend_people", result);
            activity.startActivity(intent);
        }
    }
}
