/*
 * Receives a ban request's parsed reply; UserBanRequester passes null when the reply had no data.
 */
package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface BanResultCallback
{
    void onBanResult(final ApiResponse response);
}
