package com.syledor.tapatalkpro.onboarding;

import android.view.View;

import com.syledor.tapatalkpro.action.RecommendedUsersLoader;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;

final class ObSingleForumActivity$2 implements android.view.View.OnClickListener {
    final ObSingleForumActivity activity;

    ObSingleForumActivity$2(ObSingleForumActivity obsingleforumactivity) {
        activity = obsingleforumactivity;
    }

    /**
     * The forum id is sent as a string. Progress is shown before the request starts, and the
     * callback gets that same TapatalkIdSignUtil instance.
     */
    public final void onClick(View view) {
        String s = activity.forum.getId().toString();
        RecommendedUsersLoader recommendedusersloader = new RecommendedUsersLoader(activity);
        TapatalkIdSignUtil tapatalkidsignutil = new TapatalkIdSignUtil(activity);
        tapatalkidsignutil.showProgress();
        recommendedusersloader.loadRecommendedUsers(s, new SingleForumPeopleCallback(activity, tapatalkidsignutil));
    }
}
