/*
 * Callback that receives the topics found for a user as a SearchResult.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResult;

public interface UserTopicsCallback extends ProfileCallback {
    void onUserTopics(SearchResult searchResult);
}
