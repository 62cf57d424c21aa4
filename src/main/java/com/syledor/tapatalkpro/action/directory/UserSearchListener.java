/*
 * Callback receiving a search response, or null without data, plus the searched name.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface UserSearchListener {
    void onUserSearchResult(ApiResponse response, String username);
}
