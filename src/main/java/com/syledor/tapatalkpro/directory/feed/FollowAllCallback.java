/*
 * Hands the follow service a callback that keeps a reference to the follow-all click listener that
 * started the request.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.FollowCallback;

final class FollowAllCallback implements FollowCallback {

    FollowAllCallback(FollowAllClickListener listener) {
        this.listener = listener;
    }

    final FollowAllClickListener listener;
}
