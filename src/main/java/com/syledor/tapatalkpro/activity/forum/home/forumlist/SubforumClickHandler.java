package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.NomalEmptyActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;

/**
 * Opens a subforum of one forum from wherever the user taps it: its own screen, or, for a
 * category that holds no topics and no child subforums, the empty screen with its name.
 */
public class SubforumClickHandler {

    private final Activity activity;
    private final ForumStatus forumStatus;

    public SubforumClickHandler(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void openSubforum(Subforum child) {
        if (child.isSubOnly() && SubforumCache.getInstance()
                .getChildSubforums(forumStatus.getForumId(), child.getSubforumId()).isEmpty()) {
            activity.startActivity(new Intent(activity, NomalEmptyActivity.class)
                    .putExtra("type", 0).putExtra("content", child.getName()));
            return;
        }
        activity.startActivity(new Intent(activity, SubForumActivity.class)
                .putExtra("subforum", child).putExtra("tapatalkforum", forumStatus.tapatalkForum));
    }
}
