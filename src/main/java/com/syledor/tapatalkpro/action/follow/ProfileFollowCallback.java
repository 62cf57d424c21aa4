/*
 * Receives a success flag and the follow-status bean from a profile check.
 */
package com.syledor.tapatalkpro.action.follow;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

public interface ProfileFollowCallback {
    void onResult(boolean success, ProfilesCheckFollowBean follow);
}
