/*
 * Each method stands for one tap and takes no arguments, so the implementer uses its own state to
 * know which profile is meant.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

/**
 * The taps on a profile's header (ProfileViewHolder) and rows, handled by the screen that shows
 * the profile.
 */
public interface ProfileActionListener {
    void onFollowClick();

    void onAvatarClick();

    void onMessageClick();

    void onFollowersClick();

    void onFollowingClick();

    void onPostsClick();

    /** Loads the profile again, e.g. after the user confirmed their e-mail. */
    void refreshProfile();
}
