/*
 * Receives a forum engine response, forwarded here by the subforum fetcher.
 */
package com.syledor.tapatalkpro.action.subscription;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ResponseCallback {
    void onResponse(EngineResponse response);
}
