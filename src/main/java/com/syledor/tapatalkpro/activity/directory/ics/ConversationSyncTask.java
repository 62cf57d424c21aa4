/*
 * Each swipe is a pair of calls: disableRefresh when the drag starts, then enableRefresh when it
 * settles.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * A home tab with pull-to-refresh: the home turns the pull off while the user swipes between tabs,
 * so a sideways drag does not start a refresh, and on again when the swipe ends.
 */
public interface ConversationSyncTask {
    void enableRefresh();

    void disableRefresh();
}
