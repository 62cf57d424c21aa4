package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Gets the profile update result; the response may be null.
 */
public interface ProfileUpdateCallback {
  void onResponse(ApiResponse response);
}
