/*
 * Pages through a forum's post search. onActivityCreated reads the forum status and the search
 * from the arguments and runs the first search. onSearchResult fills the shared items list the
 * adapter draws, and onScroll asks for the next page when the end of the list shows. page, hasMore
 * and isLoading are the state these share: isLoading blocks a second request while one is out,
 * hasMore stops paging after a short or empty page, and onLoaded ends every load, whether it found
 * posts or not.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ForumSearchAction;
import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.action.SearchResultCallback;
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

/**
 * Post-search tab of the search results, beside SearchTopicFragment: the posts that match, a page
 * of 20 at a time as the list is scrolled to its end. A post opens its topic at that post.
 */
public final class SearchPostFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SearchResultCallback {
    /**
     * A page of this size or larger means another may follow; fewer, for example 13 posts, marks
     * the last page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Counts from 1. It is raised before each next-page search and lowered again when that page
     * comes back empty.
     */
    private int page = 1;
    private boolean hasMore = true;
    private boolean isLoading;
    private BaseActivity activity;
    private ForumStatus forumStatus;
    private AdvancesearchContrast searchContrast;
    private ForumSearchAction searchAction;
    private MultiSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TapaTalkLoading loadingView;
    private View footerView;
    private SearchTopicAdapter adapter;
    /**
     * Shared with the adapter, which draws this list directly, so every change here needs
     * notifyDataSetChanged.
     */
    private final List<Object> items = new ArrayList<>();

    /** The refresh layout is the parent's, shared with the topics tab. */
    public static SearchPostFragment newInstance(MultiSwipeRefreshLayout refreshLayout) {
        SearchPostFragment fragment = new SearchPostFragment();
        // Kept in a field, not in the arguments, so it may be null; every use checks for that.
        fragment.refreshLayout = refreshLayout;
        return fragment;
    }

    public void setSearchContrast(AdvancesearchContrast searchContrast) {
        // onActivityCreated overwrites this with the search from the arguments, so it only takes
        // effect when set after that.
        this.searchContrast = searchContrast;
    }

    /** Searches again from the first page; clearAdapter empties the list while it loads. */
    public void refresh(Boolean clearAdapter, boolean showLoading) {
        // Needs onActivityCreated to have run, because the adapter is made there.
        if (clearAdapter) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.VISIBLE);
        reset(showLoading);
    }

    /** Searches again from the first page, keeping the list until the answer comes. */
    public void reset(boolean showLoading) {
        page = 1;
        hasMore = true;
        search(true);
    }

    /** Members search as the forum lets them, guests only where it lets guests. */
    private void search(boolean isNewSearch) {
        if (forumStatus.isLogin() ? forumStatus.isCanSearch() : forumStatus.isGuestSearch()) {
            isLoading = true;
            // isNewSearch is true only for the first page: reset and onActivityCreated pass true,
            // onScroll passes false.
            searchAction.searchPosts(searchContrast.KEYWORD, searchContrast.TITLEONLY, true, searchContrast.USERID,
                    searchContrast.USERNAME, searchContrast.THREADID, searchContrast.FORUMID, page, isNewSearch, false, this);
        } else {
            // Without permission no request is made; the list holds one NoTopicView row and paging
            // stops.
            hasMore = false;
            items.clear();
            items.add(new NoTopicView());
            onLoaded();
        }
    }

    private void onLoaded() {
        loadingView.setVisibility(View.GONE);
        // Removes the footer that onScroll added for a next page. This runs for every load,
        // whether it found posts or not.
        listView.removeFooterView(footerView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    @Override
    public void onSearchResult(SearchResult result) {
        List<Topic> posts = result == null ? null : result.getPostTopics();
        // A first page replaces the list, so a reset that kept the old rows swaps them out only
        // now.
        if (page == 1) {
            items.clear();
        }
        if (posts != null && !posts.isEmpty()) {
            items.addAll(posts);
            hasMore = posts.size() >= PAGE_SIZE;
        } else if (page == 1) {
            hasMore = false;
            adapter.showEmptyView = true;
            items.add(new EmptyResultItem());
        } else {
            hasMore = false;
            // An empty later page undoes the page++ from onScroll, so page stays at the last one
            // that had posts.
            page--;
        }
        onLoaded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.replies_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.replies_list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);
        loadingView = (TapaTalkLoading) rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        footerView = new TapaTalkLoading(activity);
        forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
        searchContrast = (AdvancesearchContrast) getArguments().getSerializable("tag_javabean_advancesearchcontrast");
        searchAction = new ForumSearchAction(activity, forumStatus);
        adapter = new SearchTopicAdapter(activity, items, forumStatus, "data_from_subforumb");
        listView.setAdapter(adapter);
        search(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the parent's adapter, which counts the footer, so the position matches the
        // row that was tapped.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Topic) {
            ForumTopicLauncher.openThread(activity, (Topic) item, forumStatus, "search", ((Topic) item).getPostId(), 4);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (refreshLayout != null) {
            // Pull to refresh is on only while the list is at its top.
            refreshLayout.setEnabled(StringUtil.getListScrollTop(view) == 0);
        }
        // This fires when the last row shows: firstVisibleItem 10 plus visibleItemCount 10 equals
        // totalItemCount 20. It also needs no load to be out and more posts to be possible. A zero
        // count keeps an empty list from paging.
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && hasMore) {
            listView.addFooterView(footerView);
            page++;
            search(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
