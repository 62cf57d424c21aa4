/*
 * Callback with one no-argument method, which autoFollowOnProfile runs after it sends an
 * auto-follow request.
 */
package com.syledor.tapatalkpro.action.follow;

public interface FollowCallback {

    void onComplete();
}
