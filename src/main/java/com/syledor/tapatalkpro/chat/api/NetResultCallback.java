/*
 * Receives UserInfoFetcher's parsed reply when it has a data array, otherwise null.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface NetResultCallback
{
    void onNetResult(final ApiResponse response);
}
