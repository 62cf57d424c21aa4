package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * The callback when Api response is responsed from method {@link RegisterService#register(String, String, String, Uri, RegisterCallback)}
 */
public interface RegisterCallback {
    void onRegisterResult(ApiResponse response);
}
