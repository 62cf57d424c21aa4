/*
 * Receives the raw engine response of a moderator action once moderator login is confirmed.
 */
package com.syledor.tapatalkpro.action.chatthread;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ModerationCallback {
     void onModerationResult(EngineResponse paramEngineResponse);
}
