/*
 * Static actions for an interest tag picked in search. recordInterestClick logs one analytics
 * event that carries the tag's key, and openInterestTag starts CategoryActivity for the tag. The
 * two are independent, so a caller that wants both calls each.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.TapatalkTracker;

/**
 * What the search screens do with an interest tag the user picks: note the click and open the
 * tag's page. source tells which list it was picked in (0: a search list).
 */
public final class InterestTagHelper {

    /**
     * There are no instances; every member is static.
     */
    private InterestTagHelper() {
    }

    public static void recordInterestClick(Activity activity, InterestTag tag, int source) {
        // The event carries tag.getTag(), the tag's key, not its display text.
        TapatalkTracker.getInstance().logValueEventAll("search_interest_click", "tag", tag.getTag());
    }

    /** The tag's page lists the forums that carry it. */
    public static void openInterestTag(Activity activity, InterestTag tag, int source) {
        CategoryActivity.start(activity, tag);
    }
}
