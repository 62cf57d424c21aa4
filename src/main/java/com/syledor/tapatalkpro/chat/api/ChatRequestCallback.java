package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the chat service's answer to a ChatRequest; null when none came.
 */
public interface ChatRequestCallback {
    void onResult(ApiResponse response);
}
