/*
 * Receives one call when a load starts and another when it finishes.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

public interface LoadStateListener {
    void onLoadStart();
    void onLoadFinish();
}
