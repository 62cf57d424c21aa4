/*
 * Two yes-or-no queries that a fragment puts to the forum screen hosting it.
 */
package com.syledor.tapatalkpro.activity.forum;

/**
 * Implemented by a forum screen that hosts fragments, so they can ask whether it is still in use
 * and whether its options menu shows.
 */
public interface ForumActivityCallback {

    boolean isActive();

    boolean isMenuVisible();
}
