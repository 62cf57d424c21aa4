/*
 * Reads identifying values from a forum status (forum id, user id and, only when logged in, the
 * user's name), then takes the current date string; a null status returns at once.
 */
package com.syledor.tapatalkpro.action.log;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;

public final class ForumStatusLogger {
    private Context context;

    public ForumStatusLogger(Context context) {
        this.context = context;
    }

    public final void logForumStatus(ForumStatus fs) {
        if (fs == null) {
            return;
        }
        String fid = fs.getForumId();
        String userId = fs.tapatalkForum.getUserId();


        String myName = "";
        if (fs.isLogin()) {
            myName = fs.tapatalkForum.getUserNameOrDisplayName();
        }

        StringUtil.currentDateString();
    }
}
