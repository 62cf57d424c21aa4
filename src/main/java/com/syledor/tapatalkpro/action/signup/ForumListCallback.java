/*
 * Receives the forum list built by ForumSearch.searchForumsByKey; the parse step yields null
 * without a forum array.
 */
package com.syledor.tapatalkpro.action.signup;

import java.util.List;

public interface ForumListCallback {
    void onResult(List<Object> result);
}
