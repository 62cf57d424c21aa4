/*
 * Shows the topic results of a search as an endless list. Setup reads the forum status and
 * criteria from the arguments, then startSearch checks login and search permission and runs either
 * an advanced search or a plain topic search. Each result comes back through a callback that
 * updates the shared state fields (page, totalCount, hasMore, isLoading, isLoadingMore) and the
 * item list behind the adapter. Scrolling to the last row asks for the next page while no load is
 * running and more results are expected. refresh and reset return the state to page 1 before
 * searching again.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ForumSearchAction;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchTopicFragment extends BaseFragment implements OnScrollListener, OnItemClickListener {
    public boolean hasNoResults;
    /**
     * One-based number of the last requested page; result handlers lower it again when a load-more
     * returns nothing.
     */
    public int page;
    public int pageSize;
    /**
     * Total reported by the first response after a reset; later responses do not overwrite it
     * while isTotalCountSet stays true.
     */
    int totalCount;
    /**
     * Cleared when a page comes back short, the total is reached, searching is not allowed, or a
     * first load fails; while false, scrolling asks for no more pages.
     */
    public boolean hasMore;
    BaseActivity activity;
    SearchTopicAdapter adapter;
    TapaTalkLoading loadingView;
    /**
     * Backing list of the adapter; holds topics, or a single empty-result or no-topic marker row.
     */
    List<Object> items;
    MultiSwipeRefreshLayout refreshLayout;
    View footerView;
    ForumStatus forumStatus;
    ListView listView;
    public boolean isLoadFailed;
    /**
     * Set while a request is in flight so onScroll does not start a second one.
     */
    public boolean isLoading;
    public boolean isLoadingMore;
    public boolean isTotalCountSet;
    private ForumSearchAction searchAction;
    private AdvancesearchContrast searchContrast;
    private View rootView;

    public SearchTopicFragment() {
        this.totalCount = 0;
        this.page = 1;
        this.pageSize = 20;
        this.hasNoResults = false;
        this.isLoadFailed = false;
        this.isLoading = false;
        this.isLoadingMore = false;
        this.hasMore = true;
        this.isTotalCountSet = false;
    }

    /**
     * The refresh layout is set directly on the instance rather than through arguments; each use
     * of it is null-checked, which covers instances made through the empty constructor.
     */
    public static SearchTopicFragment newInstance(MultiSwipeRefreshLayout refreshLayout) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        fragment.refreshLayout = refreshLayout;
        return fragment;
    }

    /**
     * Applies one page of results: hides the loading views, takes the total from the first
     * response only, clears the list when page 1 arrives, then appends the topics. Example with
     * pageSize 20 and a total of 45: pages 1 and 2 give 40 items, page 3 brings 5, which is fewer
     * than 20, so hasMore turns false.
     */
    final void showSearchResult(SearchResult searchResult) {
        // 8 is View.GONE.
        this.loadingView.setVisibility(8);
        if (this.listView.getFooterViewsCount() > 0) {
            this.listView.removeFooterView(this.footerView);
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
        if (searchResult != null) {
            if (!this.isTotalCountSet) {
                this.isTotalCountSet = true;
                this.totalCount = searchResult.getTotalCount();
            }
            // Clearing here rather than before the request keeps the old rows visible during a
            // reset until the new first page arrives.
            if (this.page == 1) {
                this.items.clear();
            }
            if (searchResult.getTopics() != null && searchResult.getTopics().size() > 0) {
                List<Topic> topics = searchResult.getTopics();
                for (Topic topic : topics) {
                    this.items.add(topic);
                }
                // Stops paging once the list reaches the reported total or the page came back
                // shorter than pageSize.
                if (this.items.size() == this.totalCount || topics.size() < this.pageSize) {
                    this.hasMore = false;
                }
            } else if (this.page == 1) {
                // An empty first page shows a single empty-result row and stops paging.
                this.hasMore = false;
                this.hasNoResults = true;
                this.adapter.showEmptyView = true;
                this.items.add(new EmptyResultItem());
            } else if (this.isLoadingMore) {
                // Undoes the increment made in onScroll so page again names the last page that
                // loaded.
                this.page--;
                this.hasMore = false;
            }
        } else if (this.page == 1) {
            // A null result counts as a failed load: on page 1 it sets isLoadFailed rather than
            // hasNoResults and shows the empty-result row.
            this.hasMore = false;
            this.isLoadFailed = true;
            this.adapter.showEmptyView = true;
            this.items.add(new EmptyResultItem());
        } else if (this.isLoadingMore) {
            this.page--;
            this.hasMore = false;
        }
        this.adapter.notifyDataSetChanged();
        this.isLoading = false;
    }

    /**
     * Logged-in users may search only when the forum allows searching; guests only when guest
     * search is allowed. Either way the forum's advanced search flag picks the request type. When
     * searching is not allowed, a no-topic row is shown, all loading indicators are cleared and
     * paging stops, with no request sent.
     */
    private void startSearch() {
        if (this.forumStatus.isLogin()) {
            if (this.forumStatus.isCanSearch()) {
                if (this.forumStatus.isAdvancedSearch()) {
                    advancedSearch(true);
                } else {
                    topicSearch(true);
                }
            } else {
                this.items.add(new NoTopicView());
                this.adapter.notifyDataSetChanged();
                this.loadingView.setVisibility(8);
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
                if (this.listView.getFooterViewsCount() > 0) {
                    this.listView.removeFooterView(this.footerView);
                }
                this.hasMore = false;
            }
        } else if (this.forumStatus.isGuestSearch()) {
            if (this.forumStatus.isAdvancedSearch()) {
                advancedSearch(true);
            } else {
                topicSearch(true);
            }
        } else {
            this.items.add(new NoTopicView());
            this.adapter.notifyDataSetChanged();
            this.loadingView.setVisibility(8);
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(false);
            }
            if (this.listView.getFooterViewsCount() > 0) {
                this.listView.removeFooterView(this.footerView);
            }
            this.hasMore = false;
        }
    }

    /**
     * Sends every criteria field with the current page number. The result goes through
     * SearchTopicFragmentResultListener, which loads topic previews before showSearchResult runs.
     */
    private void advancedSearch(boolean isFirstLoad) {
        this.isLoading = true;
        if (this.searchAction == null) {
            this.searchAction = new ForumSearchAction(this.activity, this.forumStatus);
        }
        this.searchAction.searchPosts(this.searchContrast.KEYWORD, this.searchContrast.TITLEONLY, this.searchContrast.SHOWPOSTS, this.searchContrast.USERID, this.searchContrast.USERNAME, this.searchContrast.THREADID, this.searchContrast.FORUMID, this.page, isFirstLoad, false, new SearchTopicFragmentResultListener(this));
    }

    private void topicSearch(boolean isFirstLoad) {
        this.isLoading = true;
        // Inclusive range of result indexes for the requested page.
        int start = this.page == 1 ? 0 : (this.page * this.pageSize) - this.pageSize;
        // With pageSize 20, page 3 asks for indexes 40 to 59. Page 1 is fixed at 0 to 19, which
        // matches the formula only while pageSize is 20.
        int end = this.page == 1 ? 19 : (this.page * this.pageSize) - 1;
        if (this.searchAction != null) {
            this.searchAction = new ForumSearchAction(this.activity, this.forumStatus);
        }
        // Plain topic results skip the preview step and go to SearchTopicPageListener.
        this.searchAction.searchTopics(this.searchContrast.KEYWORD, start, end, this.searchContrast.FORUMID, isFirstLoad, new SearchTopicPageListener(this));
    }

    public final void setSearchContrast(AdvancesearchContrast advancesearchContrast) {
        this.searchContrast = advancesearchContrast;
    }

    /**
     * Full restart: when clearAdapter is true the list empties at once, then the loading view is
     * shown (0 is View.VISIBLE), every paging flag is reset and page 1 is searched.
     */
    public final void refresh(Boolean clearAdapter, boolean showLoading) {
        if (clearAdapter.booleanValue()) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }
        this.loadingView.setVisibility(0);
        this.page = 1;
        this.hasMore = true;
        this.hasNoResults = false;
        this.isLoadFailed = false;
        this.isLoading = false;
        this.isLoadingMore = false;
        this.hasMore = true;
        this.isTotalCountSet = false;
        startSearch();
    }

    /**
     * Resets the same state as refresh but leaves the current rows and the loading view untouched,
     * so the pull-to-refresh spinner is the only indicator while page 1 reloads.
     */
    public final void reset(boolean showLoading) {
        this.page = 1;
        this.hasMore = true;
        this.hasNoResults = false;
        this.isLoadFailed = false;
        this.isLoading = false;
        this.isLoadingMore = false;
        this.hasMore = true;
        this.isTotalCountSet = false;
        startSearch();
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getActivity() != null) {
            this.activity = (BaseActivity) getActivity();
            this.footerView = new TapaTalkLoading(this.activity);
            if (getArguments().containsKey("tag_javabean_forumstatus")) {
                this.forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
            }
            if (getArguments().containsKey("tag_javabean_advancesearchcontrast")) {
                this.searchContrast = (AdvancesearchContrast) getArguments().getSerializable("tag_javabean_advancesearchcontrast");
                // Topic results here do not filter by forum: FORUMID is blanked on the criteria
                // object read from the arguments.
                this.searchContrast.FORUMID = "";
            }
            // Created before startSearch runs, so both search paths have an action to call.
            this.searchAction = new ForumSearchAction(this.activity, this.forumStatus);
            if (this.activity != null) {
                if (this.items == null) {
                    this.items = new ArrayList<>();
                }
                if (this.adapter == null) {
                    this.adapter = new SearchTopicAdapter(this.activity, this.items, this.forumStatus, "data_from_subforumb");
                }
                this.listView.setAdapter(this.adapter);
            }
            // The first load starts as soon as the activity exists; later loads come from
            // scrolling, refresh or reset.
            startSearch();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.replies_layout, viewGroup, false);
        this.listView = (ListView) this.rootView.findViewById(R.id.replies_list);
        this.listView.setOnScrollListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setDivider(null);
        this.loadingView = (TapaTalkLoading) this.rootView.findViewById(R.id.progress);
        return this.rootView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only topic rows open a thread; marker rows such as the empty-result row ignore taps. The
        // thread opens at page 1 with search as its source.
        if (adapterView.getAdapter().getItem(position) instanceof Topic) {
            ForumTopicLauncher.openThread(this.activity, (Topic) adapterView.getAdapter().getItem(position), this.forumStatus, "search", "feed", 1);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.refreshLayout != null) {
            // Pull-to-refresh is enabled only while the list is scrolled to its very top, so
            // dragging down mid-list scrolls the list instead.
            if (StringUtil.getListScrollTop(absListView) == 0) {
                this.refreshLayout.setEnabled(true);
            } else {
                this.refreshLayout.setEnabled(false);
            }
        }
        // Loads the next page once the last row is visible, no request is running and more results
        // are expected. A totalItemCount of 0 is excluded so an empty list does not trigger
        // paging.
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount && !this.isLoading && this.hasMore) {
            // The footer spinner is added at most once; the result handlers remove it.
            if (this.listView.getFooterViewsCount() == 0) {
                this.listView.addFooterView(this.footerView);
            }
            // page is raised before the request so the request uses the new number; result
            // handlers lower it again if that page comes back empty.
            this.page++;
            this.isLoadingMore = true;
            if (this.forumStatus.isAdvancedSearch()) {
                advancedSearch(false);
            } else {
                topicSearch(false);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
