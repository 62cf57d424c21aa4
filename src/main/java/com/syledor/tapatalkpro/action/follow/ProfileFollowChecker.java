/*
 * Reports a profile's follow status through a ProfileFollowCallback. checkFollowStatus stores the
 * callback in a static field, calls StringUtil.checkState, then reports failure. The bean it sends
 * has empty strings, is not following, has VIP status "0" and allows chat.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.util.StringUtil;

public final class ProfileFollowChecker {

    private Context context;

    public ProfileFollowChecker(Context context){
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }


    /**
     * The field is static, so all instances share it, and the most recent call's callback is the
     * one sendEmptyFollowResult uses.
     */
    private static ProfileFollowCallback callback;
    public final void checkFollowStatus(ForumStatus forumStatus,
                                        String tapaUsername, int fuid, int aid,
                                        final ProfileFollowCallback callback){
        // A null forumStatus returns without calling the callback.
        if (forumStatus == null) {
            return;
        }

        forumStatus.getForumId();
        ProfileFollowChecker.callback = callback;
        StringUtil.checkState();
        sendEmptyFollowResult();
    }

    /**
     * Requires callback to be set; a null callback throws NullPointerException.
     */
    private static void sendEmptyFollowResult(){
        ProfilesCheckFollowBean follow = new ProfilesCheckFollowBean();
        follow.setTarget_au_id("");
        follow.setAvatar("");
        follow.setIs_following(false);
        follow.setTid(false);
        follow.setDisplay_name("");
        follow.setVipStatus("0");
        follow.setCanChat(true);
        callback.onResult(false, follow);
    }

}
