/*
 * Routes each successful HTTP response, with its request, to
 * SimpleFollowRequest.onSimpleFollowResponse. Only onSuccess is overridden, so other outcomes
 * follow ResponseCallback's own handling.
 */
package com.syledor.tapatalkpro.action.follow;

import com.syledor.tools.net.ResponseCallback;

final class SimpleFollowResponseHandler extends ResponseCallback {
    final SimpleFollowRequest owner;

    SimpleFollowResponseHandler(SimpleFollowRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object object) {
        SimpleFollowRequest.onSimpleFollowResponse(owner, object);
    }
}
