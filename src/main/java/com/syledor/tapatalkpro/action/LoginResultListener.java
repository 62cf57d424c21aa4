/*
 * Callback for the outcome of a single forum login or sign-in, used by ForumLoginAction and the
 * actions built on it.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Hears how a forum login ended: the logged-in status, or the forum's refusal text.
 */
public interface LoginResultListener {

    void onLoginSuccess(ForumStatus forumStatus);

    /** err is what to show; emailSent tells that the forum mailed the user (e.g. to confirm). */
    void onLoginFailure(String err, String detailed_err, boolean emailSent);
}
