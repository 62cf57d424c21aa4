/*
 * Runs after a forum login attempt to toggle the subscription of the subforum named by a feed
 * follow card. The subforum is looked up in SubforumCache, or built from the card's ids and name,
 * and its current flag picks the unsubscribe or subscribe path. The status-taking manager call
 * runs only for a logged-in user, while the forum-taking call runs in either case. A failed login
 * shows the error message as a short toast.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeManager;
import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.activity.BaseActivity;

final class SubscribeForumCallback implements ConfigCallback {
    final TapatalkForum forum;
    final FeedFollowForumBean bean;
    final BaseActivity activity;
    SubscribeForumCallback(TapatalkForum forum, FeedFollowForumBean bean, BaseActivity activity) {
        this.forum = forum;
        this.bean = bean;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ForumStatus status) {
        // A null status ends the callback silently, before any tracking or subscription change.
        if (status == null)
            return;
        TapatalkTracker.getInstance().logFeedActionType(
                "FollowSubForum", TapatalkTracker.TrackerType.ALL);
        Subforum subforum = SubforumCache.getInstance()
                .findSubforum(forum.getId(), bean.getSubforumId());
        // Not in the cache: a Subforum is built from the card so the toggle can still run, and its
        // isSubscribe value is whatever a new Subforum reports.
        if (subforum == null) {
            subforum = new Subforum();
            subforum.setSubforumId(bean.getSubforumId());
            subforum.setTapatalkForumId(String.valueOf(forum.getId()));
            subforum.setName(bean.getSubforumName());
        }
        SubforumSubscribeManager manager = new SubforumSubscribeManager(
                activity);
        // A subscribed subforum takes the unsubscribe path and an unsubscribed one takes the
        // subscribe path.
        if (subforum.isSubscribe()) {
            if (status.isLogin())
                manager.subscribeForum(status, subforum);
            manager.unsubscribe(forum, subforum);
        } else {
            if (status.isLogin())
                manager.subscribe(status, subforum);
            manager.subscribeLocally(forum, subforum);
        }
    }

    @Override
    public void onFailure(boolean isServerError, String errorMsg) {
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
