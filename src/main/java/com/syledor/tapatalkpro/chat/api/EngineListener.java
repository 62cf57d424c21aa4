package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * A listener interface for receiving the result of a network request.
 *
 * Implementors of this interface will be notified with the parsed {@link ApiResponse} from the server.
 */
public interface EngineListener {
    /**
     * Called when a network request has been completed and the response has been received and parsed.
     *
     * @param response The ApiResponse object containing the result of the request. Null if the response
     * could not be parsed or carries no data.
     */
    void onEngineResult(ApiResponse response);
}
