/*
 * Response handler for one trending-search request. parseResponse turns a JSON object into a
 * SearchForum holding topics and a forum map. onSuccess then passes that result, with the original
 * keyword, to the caller's SearchResultCallback.
 */
package com.syledor.tapatalkpro.ics.search;

import com.syledor.tapatalkpro.directory.search.SearchForum;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

final class SearchTrendingCallback extends ResponseCallback {
    final String keyword;
    final SearchResultCallback callback;
    final SearchTrendingLoader loader;

    SearchTrendingCallback(SearchTrendingLoader searchtrendingloader, SearchResultCallback searchresultcallback, String keyword) {
        super();
        this.loader = searchtrendingloader;
        this.callback = searchresultcallback;
        this.keyword = keyword;
    }

    @Override
    public final void onSuccess(Object response) {
        // The cast matches what parseResponse builds; a null value casts to null and would reach
        // the callback unchanged.
        SearchForum searchforum = (SearchForum) response;
        this.callback.onSearchResult(searchforum, this.keyword);
    }

    @Override
    public final Object parseResponse(Object response) {
        if (response != null && response instanceof JSONObject) {
            SearchForum searchForum = new SearchForum();
            // parseTopics also records the topic count on the loader, which is why the loader is
            // passed in.
            searchForum.setTopics(SearchTrendingLoader.parseTopics(this.loader, (JSONObject) response));
            searchForum.setForums(SearchTrendingLoader.parseTapatalkForums((JSONObject) response));
            return searchForum;
        }

        // Any response that is not a JSONObject, including null, parses to null.
        return null;
    }
}
