/*
 * Four callbacks a forum request makes on its screen: show and hide loading around the call, the
 * forum's status, and the expired-session notice.
 */
package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * A forum screen that shows a loading state for forum calls, holds the forum's status, and is told
 * when the forum ended the session so it can ask the user to log in again.
 */
public interface ForumLoadingHost {

    void showLoading();

    void hideLoading();

    ForumStatus getForumStatus();

    void onSessionExpired();
}
