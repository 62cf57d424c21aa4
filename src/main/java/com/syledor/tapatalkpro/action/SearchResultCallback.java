/*
 * Single-method callback that receives the outcome of a forum search.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResult;

public interface SearchResultCallback {
	void onSearchResult(SearchResult result);
}
