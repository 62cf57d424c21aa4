/*
 * load hands the stored forum status to a new ForumStatusLogger on each call, and reload runs
 * exactly the same path, so every call of either records once more.
 */
package com.syledor.tapatalkpro.action.log;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Records that the user opened a forum's session, once the session is ready; it records again when
 * the user's forum profile changed.
 */
public class UserActionLoader {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public UserActionLoader(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** The flags say what the session was opened for; the record is the same for each. */
    public void load(boolean flag1, boolean flag2, boolean flag3) {
        new ForumStatusLogger(activity).logForumStatus(forumStatus);
    }

    public void reload(boolean flag1, boolean flag2, boolean flag3) {
        // Takes no different path from load.
        load(flag1, flag2, flag3);
    }
}
