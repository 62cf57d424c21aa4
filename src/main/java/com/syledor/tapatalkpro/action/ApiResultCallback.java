package com.syledor.tapatalkpro.action;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the parsed result of a GET request from ApiRequestHelper.
 */
public interface ApiResultCallback {

    /**
     * The callback when response from server get
     *
     * @param apiResponse the API response
     */
    void onResult(@Nullable ApiResponse apiResponse);
}
