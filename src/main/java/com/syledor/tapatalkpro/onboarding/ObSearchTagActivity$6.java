package com.syledor.tapatalkpro.onboarding;

import com.syledor.tapatalkpro.action.OnInterestImagesLoaded;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * Keeps the query and the plain results from the search that started the image load.
 */
final class ObSearchTagActivity$6 implements OnInterestImagesLoaded {
    final ObSearchTagActivity activity;
    final String keyword;
    final ArrayList originalTags;

    ObSearchTagActivity$6(ObSearchTagActivity obsearchtagactivity, String s, ArrayList arraylist) {
        activity = obsearchtagactivity;
        keyword = s;
        originalTags = arraylist;
    }

    /**
     * If the image load gives back nothing, the plain results are shown again so the list does not
     * go blank.
     */
    public final void onInterestImagesLoaded(ArrayList<InterestTag> tags) {
        // ignore results of a search the user has already moved on from
        if (activity.keyword.equalsIgnoreCase(keyword))
            if (StringUtil.isEmpty(tags))
                activity.showTags(originalTags);
            else
                activity.showTags(tags);
    }
}
