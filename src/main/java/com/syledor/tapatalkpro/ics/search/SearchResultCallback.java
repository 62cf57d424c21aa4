/*
 * Receives a parsed trending-search result together with the keyword that produced it.
 */
package com.syledor.tapatalkpro.ics.search;

import com.syledor.tapatalkpro.directory.search.SearchForum;

public interface SearchResultCallback {

    void onSearchResult(SearchForum forum, String keyword);

}
