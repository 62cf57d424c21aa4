/*
 * Finishes the preview step of an advanced topic search: it swaps the loaded topics into the
 * original result, keeping that result's total count, and hands it to the fragment to append or
 * replace rows.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.topicpreview.TopicsListener;

import java.util.List;

final class SearchTopicLoadListener implements TopicsListener {
    final SearchTopicFragment fragment;
    final SearchResult searchResult;

    SearchTopicLoadListener(SearchTopicFragment fragment, SearchResult searchResult) {
        this.fragment = fragment;
        this.searchResult = searchResult;
    }

    @Override
    public final void onTopicsLoaded(List<Topic> list) {
        this.searchResult.setTopics(list);
        this.fragment.showSearchResult(this.searchResult);
    }
}
