/*
 * Handles advanced search results for the topic page. A missing result or an empty topic list goes
 * straight to showSearchResult. Otherwise previews for the topics are loaded first, and
 * SearchTopicLoadListener replaces the topics with the loaded list before the same method shows
 * them.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.SearchResultCallback;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.topicpreview.TopicListPreviewLoader;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.List;

final class SearchTopicFragmentResultListener implements SearchResultCallback {
    final SearchTopicFragment fragment;

    SearchTopicFragmentResultListener(SearchTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearchResult(SearchResult searchResult) {
        if (searchResult == null || StringUtil.isEmpty(searchResult.getTopics())) {
            this.fragment.showSearchResult(searchResult);
            return;
        }
        List<Topic> topics = searchResult.getTopics();
        new TopicListPreviewLoader(this.fragment.activity).loadPreviews(this.fragment.forumStatus.getId(), topics, new SearchTopicLoadListener(this.fragment, searchResult));
    }
}
