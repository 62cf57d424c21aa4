/*
 * Callback through which EmailInviteManager delivers a parsed email search reply.
 */
package com.syledor.tapatalkpro.email_invate;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface EmailSearchListener {
     void onSearchResult(ApiResponse apiResponse);
}
