/*
 * Receives the raw engine response for a forum request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface EngineResponseListener {

	void onResponse(EngineResponse result);
}
