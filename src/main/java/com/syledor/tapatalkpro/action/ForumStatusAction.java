/*
 * Runs a plain name-and-password login through a ForumLoginAction built on the caller's status and
 * call method, then records the user name on that status before reporting success.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;

/**
 * Logs a user into a forum whose config is already loaded (its ForumStatus) with the name and
 * password given, and leaves the forum's account in the status under that name.
 */
public final class ForumStatusAction {

    private final Context context;
    private final ForumStatus forumStatus;
    private final CallMethod callMethod;

    public ForumStatusAction(Context context, ForumStatus forumStatus, CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    /**
     * The options between the password and the callback, and the one after it, are what the one
     * caller leaves unset (nulls and false); a login needs none of them.
     */
    public void load(final String username, final String password, Object option1, boolean flag1, boolean flag2,
                     boolean flag3, Object option2, boolean flag4, final ForumStatusCallback callback, Object option3) {
        // The login writes its results into the same status this action was given.
        new ForumLoginAction(context, forumStatus, callMethod).login(username, password, new LoginResultListener() {
            @Override
            public void onLoginSuccess(ForumStatus status) {
                // The name is set only on success, so a refused login leaves the stored user name
                // as it was.
                status.tapatalkForum.setUserName(username);
                callback.onSuccess(status);
            }

            @Override
            public void onLoginFailure(String err, String detailed_err, boolean emailSent) {
                // On failure, the forum's short text is passed on with the fixed tag "login" and
                // false; the detailed text is not passed.
                callback.onFailure(err, "login", false);
            }
        });
    }
}
