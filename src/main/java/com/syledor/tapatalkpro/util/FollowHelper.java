/*
 * Toggles a forum's follow state: followForum picks the direction from ForumManager's favourites
 * and updates both the local store and the account, and the two button paths then read the state
 * back to redraw. The work runs inside followForum before its Observable is returned, so
 * subscribing only receives the single true.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.action.directory.AddAccountAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;

import rx.Observable;

/**
 * Follows a forum, or unfollows one already followed, from a list's follow button: the local list
 * changes at once and the directory is told.
 */
public class FollowHelper {

    private final Activity activity;
    /**
     * Defaults that toggleFollow draws until setFollowIcons replaces them.
     */
    private int followIcon = com.vbulletin.build_890.R.drawable.follow_add_icon;
    private int followedIcon = com.vbulletin.build_890.R.drawable.follow_added_icon;

    public FollowHelper(Activity activity) {
        this.activity = activity;
    }

    /** Logs the follow tap under title, with the kind of site followed. */
    public void trackEvent(String title, String tag, String value, int position) {
        TapatalkTracker.getInstance().logValueEventAll(title, tag, value);
    }

    /** The follow button's faces for a list that draws its own (cards have their own). */
    public void setFollowIcons(int followIcon, int followedIcon) {
        this.followIcon = followIcon;
        this.followedIcon = followedIcon;
    }

    /** Follows or unfollows the forum and turns its button to the new state. */
    public void toggleFollow(TapatalkForum forum, android.widget.ImageView button) {
        // followForum is a virtual call, so a subclass override such as ForumFollowAction's
        // tracking runs here too.
        followForum(forum).subscribe();
        // The state is read back rather than inverted locally, so the icon shows what the store
        // now holds.
        boolean followed = new ForumManager().isFavoriteForum(activity, forum.getId());
        button.setImageResource(followed ? followedIcon : followIcon);
    }

    /** A forum card's follow button: follows or unfollows the forum and turns the button. */
    public android.view.View.OnClickListener getFollowClickListener(final TapatalkForum forum,
                                                                     final com.syledor.tapatalkpro.ui.FollowButton button) {
        return new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                followForum(forum).subscribe();
                // FollowButton takes the state as a boolean, so icons set through setFollowIcons
                // do not apply to it.
                button.setFollow(new ForumManager().isFavoriteForum(activity, forum.getId()));
            }
        };
    }

    /** Emits true once the forum's follow state has changed. */
    public Observable<Boolean> followForum(TapatalkForum forum) {
        ForumManager manager = new ForumManager();
        // Followed means remove locally and drop the account; otherwise save locally and add the
        // forum.
        if (manager.isFavoriteForum(activity, forum.getId())) {
            manager.removeForum(activity, forum);
            new ForumSubscribeAction(activity).deleteAccount(forum, true, null);
        } else {
            ForumManager.saveForum(forum);
            new AddAccountAction(activity).addForum(forum);
        }
        return Observable.just(true);
    }
}
