/*
 * Receives either the wrapped reply of an engine call or its error.
 */
package com.syledor.tools.net.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ResponseCallback
{
    void onResponse(final EngineResponse p0);
    
    void onError(final Exception p0);
}
