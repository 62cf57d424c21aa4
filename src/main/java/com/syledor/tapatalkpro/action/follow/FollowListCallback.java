/*
 * Callback with empty default methods, so a subclass overrides only the results it needs: the
 * follow list or the interest tags.
 */
package com.syledor.tapatalkpro.action.follow;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

import java.util.List;

public abstract class FollowListCallback {

    public void onFollowListLoaded(List<ProfilesCheckFollowBean> list) {

    }

    public void onInterestTagsLoaded(List<InterestTag> interestTags) {

    }
}
