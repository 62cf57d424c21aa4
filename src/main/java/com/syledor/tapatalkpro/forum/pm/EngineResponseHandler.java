/*
 * Engine callback that passes each response straight to its MessageTask's handleResponse, where
 * the page is parsed and cached.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.AbstractEngineCallback;

final class EngineResponseHandler extends AbstractEngineCallback {

    final MessageTask task;

    EngineResponseHandler(MessageTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        task.handleResponse(engineResponse);
    }

}
