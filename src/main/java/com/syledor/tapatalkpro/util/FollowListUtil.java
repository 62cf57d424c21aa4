/*
 * Both methods post the same forum-list change through ForumUtil.notifyForumsChanged, so
 * subscribers react the same way whether tags or accounts changed, and no list content travels
 * with the event.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

/**
 * Tells the followed list (the home's followed tab) that the account sync changed what the user
 * follows; the list then reloads from what the sync stored.
 */
public final class FollowListUtil {

    private FollowListUtil() {
    }

    public static void updateTags(ArrayList<InterestTag> tags) {
        ForumUtil.notifyForumsChanged();
    }

    public static void updateAccounts(ArrayList<Followable> accounts) {
        ForumUtil.notifyForumsChanged();
    }
}
