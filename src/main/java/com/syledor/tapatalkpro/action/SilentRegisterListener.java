package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the result of a silent registration
 */
public interface SilentRegisterListener {
    /**
     * Receives the parsed response, or null when parsing fails.
     */
    void onRegistered(ApiResponse response);
}
