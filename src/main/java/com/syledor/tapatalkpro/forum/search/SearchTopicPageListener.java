/*
 * Applies a plain topic search result to the fragment, following showSearchResult's page-1 clear,
 * first-response total and short-page stop, but with no preview step.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.SearchResultCallback;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

final class SearchTopicPageListener implements SearchResultCallback {
    final SearchTopicFragment fragment;

    SearchTopicPageListener(SearchTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearchResult(SearchResult result) {
        // 8 is View.GONE: the initial loading view, the footer spinner and the pull spinner are
        // all cleared before the list changes.
        this.fragment.loadingView.setVisibility(8);
        if (this.fragment.listView.getFooterViewsCount() > 0) {
            this.fragment.listView.removeFooterView(this.fragment.footerView);
        }
        if (this.fragment.refreshLayout != null) {
            this.fragment.refreshLayout.setRefreshing(false);
        }
        if (!this.fragment.isTotalCountSet) {
            this.fragment.isTotalCountSet = true;
            this.fragment.totalCount = result.getTotalCount();
        }
        if (this.fragment.page == 1) {
            this.fragment.items.clear();
        }
        if (result.getTopics() == null || result.getTopics().size() <= 0) {
            if (this.fragment.page == 1) {
                this.fragment.hasMore = false;
                this.fragment.hasNoResults = true;
                this.fragment.adapter.showEmptyView = true;
                this.fragment.items.add(new EmptyResultItem());
            } else if (this.fragment.isLoadingMore) {
                this.fragment.page--;
            }
        } else {
            List<Topic> topics = result.getTopics();
            for (Topic topic : topics) {
                this.fragment.items.add(topic);
            }
            // Example with pageSize 20: a page of 12 topics ends paging, and so does the list
            // reaching the reported total exactly.
            if (this.fragment.items.size() == this.fragment.totalCount || topics.size() < this.fragment.pageSize) {
                this.fragment.hasMore = false;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.isLoading = false;
    }
}
