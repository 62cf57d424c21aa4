/*
 * Receives a parsed response that has data, or null when it has none.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface EngineResultListener {
    void onEngineResponse(ApiResponse response);
}
