/*
 * Receives ResponseFetcher's parsed reply, or null when the reply had no data.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface FetchResultCallback
{
    void onResponse(final ApiResponse response);
}
