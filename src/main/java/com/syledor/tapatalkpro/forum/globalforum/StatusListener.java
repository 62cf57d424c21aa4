/*
 * Callback that GlobalForumLoader invokes at most once per login, after it succeeds.
 */
package com.syledor.tapatalkpro.forum.globalforum;

public interface StatusListener {
    void onStatusReady();

}
