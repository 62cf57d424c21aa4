/*
 * Applies loaded recommendations while the activity is alive and not finishing. It saves the
 * model, shows it in the adapter when isShowRecommend allows, removes the loading group and
 * forwards the model to the result handler.
 */
package com.syledor.tapatalkpro.forum.search;

import java.lang.ref.WeakReference;

final class ForumSearchRecommendCallback implements RecommendCallback {
    private WeakReference<ForumSearchActivity> activityRef;

    private ForumSearchRecommendCallback(ForumSearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    ForumSearchRecommendCallback(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onRecommendationsLoaded(ForumSearchRecommendModel model) {
        if (activityRef == null || activityRef.get() == null || activityRef.get
                ().isFinishing())
            return;

        ForumSearchActivity.setEmptyType(activityRef.get(), ForumSearchActivity.EmptyType
                .None);
        ForumSearchActivity.saveRecommendModel(activityRef.get(), model);
        if (activityRef.get().adapter.isShowRecommend())
            activityRef.get().adapter.setRecommendModel(model);
        activityRef.get().adapter.removeLoadingGroup();

        activityRef.get().resultHandler.onRecommendLoaded(model);

        // Checked last, so hasGroups sees the adapter after the update. With no groups and an
        // empty keyword, the Explore empty state replaces None.
        if (!activityRef.get().adapter.hasGroups() && "".equals(activityRef.get().keyword))
            ForumSearchActivity.setEmptyType(
                    activityRef.get(), ForumSearchActivity.EmptyType.Explore);
    }
}
