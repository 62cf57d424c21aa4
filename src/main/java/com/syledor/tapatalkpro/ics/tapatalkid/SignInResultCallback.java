/*
 * Receives a sign-in success flag together with its ApiResponse.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface SignInResultCallback {
    void onResult(boolean success, ApiResponse response);
}
