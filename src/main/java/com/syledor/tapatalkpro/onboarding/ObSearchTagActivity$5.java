package com.syledor.tapatalkpro.onboarding;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.action.InterestImageLoader;
import com.syledor.tapatalkpro.action.TagResultCallback;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

/**
 * Shows the plain results first, then asks for their images.
 */
final class ObSearchTagActivity$5 implements TagResultCallback {
    final ObSearchTagActivity activity;

    ObSearchTagActivity$5(ObSearchTagActivity obsearchtagactivity) {
        activity = obsearchtagactivity;
    }

    public final void onTagResults(String s, @Nullable ArrayList<InterestTag> tags) {
        // Null results, or a reply for a query that no longer matches keyword (ignoring case), are
        // dropped.
        if (tags != null && activity.keyword.equalsIgnoreCase(s)) {
            activity.showTags(tags);
            (new InterestImageLoader(activity)).loadInterestImages(tags, new ObSearchTagActivity$6(activity, s, tags));
        }
    }
}
