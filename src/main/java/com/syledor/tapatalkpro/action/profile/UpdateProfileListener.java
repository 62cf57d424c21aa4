/*
 * Reports a profile update with the resulting user, or an error message.
 */
package com.syledor.tapatalkpro.action.profile;

import com.syledor.tapatalkpro.bean.ForumUser;

public interface UpdateProfileListener {

    public void onSuccess(ForumUser forumUser);
    public void onError(String errorMsg);
}
