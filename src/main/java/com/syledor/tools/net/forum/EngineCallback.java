/*
 * Listener for typed EngineResponse results that also reports whether it is active.
 */
package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface EngineCallback<K> {

    public void onResponse(EngineResponse<K> response);

    public boolean isActive();
    
}
