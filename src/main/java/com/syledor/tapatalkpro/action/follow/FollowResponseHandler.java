/*
 * Adapts the HTTP callback to FollowRequest: each successful response is handed, with its request,
 * to FollowRequest.onFollowResponse. Only onSuccess is overridden here.
 */
package com.syledor.tapatalkpro.action.follow;

import com.syledor.tools.net.ResponseCallback;

final class FollowResponseHandler extends ResponseCallback {
    final FollowRequest owner;

    FollowResponseHandler(FollowRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object object) {
        FollowRequest.onFollowResponse(owner, object);
    }
}
