/*
 * Receives the raw engine response from a ForumLoader get_forum call.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ForumCallback {
    void onResponse(EngineResponse response);
}
