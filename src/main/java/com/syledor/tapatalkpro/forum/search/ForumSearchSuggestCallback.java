/*
 * Turns suggestion strings into the adapter's discussion keywords: the current keyword first, then
 * at most three trimmed results. The LinkedHashSet drops duplicates and keeps insertion order.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.StringResultCallback;
import com.syledor.tapatalkpro.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;

final class ForumSearchSuggestCallback implements StringResultCallback {
    private WeakReference<ForumSearchActivity> activityRef;

    private ForumSearchSuggestCallback(ForumSearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    ForumSearchSuggestCallback(ForumSearchActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onStringResults(String keyword, ArrayList<String> result) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed())
            return;

        // Example: keyword cat with results "cat ", "cats", "dog", "bird" gives cat, cats, dog.
        // The activity's keyword is used here, not the keyword argument.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add(activityRef.get().keyword);

        if (!StringUtil.isEmptyList(result))
            for (int i = 0; i < Math.min(result.size(), 3); i ++)
                set.add(result.get(i).trim());
        activityRef.get().adapter.setDiscussions(set);
        activityRef.get().adapter.removeLoadingGroup();
    }
}
