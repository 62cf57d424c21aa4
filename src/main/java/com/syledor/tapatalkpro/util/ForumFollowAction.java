/*
 * Puts a tracking call in front of every follow or unfollow, since both of FollowHelper's button
 * paths reach followForum through this override.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import rx.Observable;

/**
 * FollowHelper's follow, told where in the app it was asked for, so the follow is counted under
 * that place.
 */
public class ForumFollowAction extends FollowHelper {

    private String source = "";

    public ForumFollowAction(Activity activity) {
        super(activity);
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public Observable<Boolean> followForum(TapatalkForum forum) {
        // Site type 3 is logged as Blog and any other as Forum, with an empty source when
        // setSource was never called.
        TapatalkTracker.logGlobalFollow(source, forum.getSiteType() == 3 ? "Blog" : "Forum", TapatalkTracker.TrackerType.ALL);
        return super.followForum(forum);
    }
}
