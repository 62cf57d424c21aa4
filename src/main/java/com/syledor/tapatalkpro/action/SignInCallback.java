/*
 * Receives the parsed result of a sign-in or connect request, or null when parsing yields none.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface SignInCallback {
  void onResponse(ApiResponse response);
}
