/*
 * Shows a paged list of one user's topics inside a profile screen. onCreateView builds the list
 * and the progress view. onActivityCreated reads the user and forum session from the static host
 * and starts the first load. onScroll turns the host's pull-to-refresh on or off and asks for the
 * next page once the last row is visible. loadTopics either runs a paged post search by user or
 * makes one unpaged topics request; both callbacks stage results in the topics buffer, then create
 * or extend the adapter, hide the progress view and stop the host's refresh spinner.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ForumSearchAction;
import com.syledor.tapatalkpro.action.SearchResultCallback;
import com.syledor.tapatalkpro.action.UserProfileRequest;
import com.syledor.tapatalkpro.action.UserTopicsCallback;
import com.syledor.tapatalkpro.adapter.actionmenu.ProfileTopicsAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class ProfileTopicsFragment extends BaseFragment implements AbsListView.OnScrollListener {
    String userId, userName;
    /**
     * One-based page number sent to the post search; onScroll increments it and refresh sets it
     * back to 1.
     */
    int page = 1;
    /**
     * A page that returns fewer topics than this is taken as the last one.
     */
    public int pageSize = 20;
    /**
     * True while a request is pending; it blocks further page loads and keeps pull-to-refresh
     * disabled.
     */
    boolean loading = false;
    boolean hasMore = true;
    /**
     * When true, an empty page after the first moves page back by one so the counter matches the
     * last page that had data.
     */
    boolean retryOnEmpty = false;
    View footerView;
    /**
     * Static, so every instance shares the host set by the most recent newInstance call;
     * onActivityCreated, onScroll and the callbacks all read it.
     */
    static ProfileFragment host;
    ForumStatus forumStatus;
    ListView listView;
    /**
     * Staging buffer: each callback fills it, hands it to the adapter, then clears it.
     */
    List<Object> topics = new ArrayList<Object>();
    /**
     * Set from the forum session in onActivityCreated; true selects the paged post search, false
     * the single topics request.
     */
    private boolean advancedSearch = true;
    ProfileTopicsAdapter adapter;
    public TapaTalkLoading progressView;
    private Activity activity;

    /**
     * The host is stored before the fragment is attached, because onActivityCreated reads it to
     * find the user and forum.
     */
    public static ProfileTopicsFragment newInstance(ProfileFragment theHost) {
        ProfileTopicsFragment fragment = new ProfileTopicsFragment();
        host = theHost;
        return fragment;
    }

    /**
     * reset=true replaces the list contents (first load or refresh); reset=false appends the next
     * page and shows the footer spinner while waiting.
     */
    private void loadTopics(final boolean reset) {
        if (!reset) {
            // Checking the footer count keeps the spinner from being added twice when pages are
            // requested back to back.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
        }
        loading = true;
        if (advancedSearch) {
            // Searches by the user's name and id for the current page; reset is passed through to
            // the search action.
            new ForumSearchAction(activity, forumStatus).searchPosts("", false, true, userName, userId, "", "", page, reset, false, new SearchResultCallback() {
                @Override
                public void onSearchResult(SearchResult searchResult) {
                    loading = false;
                    // An appended page removes the footer spinner; a reset instead empties the
                    // buffer so no rows from an earlier response are carried over.
                    if (!reset) {
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    } else {
                        topics.clear();
                    }
                    // getTopics is tried first, then getPostTopics; when both are null or empty
                    // the response counts as no results.
                    if (searchResult.getTopics() != null && searchResult.getTopics().size() > 0) {
                        List<Topic> topicList = searchResult.getTopics();
                        // A short page ends paging: 7 topics with pageSize 20 sets hasMore to
                        // false, so onScroll stops asking for pages.
                        if (topicList.size() < pageSize) {
                            hasMore = false;
                        }
                        for (Topic topic : topicList) {
                            topics.add(topic);
                        }
                        // On reset, the adapter's current rows are cleared before addItems runs,
                        // so a refresh replaces the list instead of appending to it.
                        if (reset) {
                            if (adapter != null) {
                                adapter.getItems().clear();
                            }
                        }
                        host.getRefreshLayout().setRefreshing(false);
                        // The first response creates the adapter. The footer is added before
                        // setAdapter and removed after it, because older Android list views accept
                        // footers only when added before an adapter is set; later appends can then
                        // add the spinner again.
                        if (adapter == null) {
                            adapter = new ProfileTopicsAdapter(host, forumStatus.getUrl(), userId, userName, listView, ProfileTopicsFragment.this);
                            adapter.replaceItems(topics);
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                            listView.setAdapter(adapter);
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footerView);
                            }
                        } else {
                            adapter.addItems(topics);
                            adapter.notifyDataSetChanged();
                        }
                        // Clearing after the hand-off lets the next response start from an empty
                        // buffer.
                        topics.clear();
                        progressView.setVisibility(View.GONE);
                    } else if (searchResult.getPostTopics() != null && searchResult.getPostTopics().size() > 0) {
                        List<Topic> topicList = searchResult.getPostTopics();
                        if (topicList.size() < pageSize) {
                            hasMore = false;
                        }
                        for (Topic topic : topicList) {
                            topics.add(topic);
                        }
                        if (reset) {
                            if (adapter != null) {
                                adapter.getItems().clear();
                            }
                        }
                        host.getRefreshLayout().setRefreshing(false);
                        if (adapter == null) {
                            adapter = new ProfileTopicsAdapter(host, forumStatus.getUrl(), userId, userName, listView, ProfileTopicsFragment.this);
                            adapter.replaceItems(topics);
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                            listView.setAdapter(adapter);
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(footerView);
                            }
                        } else {
                            adapter.addItems(topics);
                            adapter.notifyDataSetChanged();
                        }
                        topics.clear();
                        progressView.setVisibility(View.GONE);
                    } else {
                        // With no results paging stops. On page 1 a NoTopicView placeholder
                        // becomes the only row; on later pages the list is left unchanged.
                        hasMore = false;
                        if (page == 1) {
                            NoTopicView noTopicView = new NoTopicView();
                            topics.add(noTopicView);
                            host.getRefreshLayout().setRefreshing(false);
                            if (adapter == null) {
                                adapter = new ProfileTopicsAdapter(host, forumStatus.getUrl(), userId, userName, listView, ProfileTopicsFragment.this);
                                adapter.replaceItems(topics);
                                if (listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(footerView);
                                }
                                listView.setAdapter(adapter);
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(footerView);
                                }
                            } else {
                                adapter.addItems(topics);
                                adapter.notifyDataSetChanged();
                            }
                            topics.clear();
                            progressView.setVisibility(View.GONE);
                        } else {
                            // For example, a scroll raises page to 3 and the empty response sets
                            // it back to 2.
                            if (retryOnEmpty) {
                                page--;
                            }
                        }
                    }
                }
            });
        } else {
            // This request takes no page number, so hasMore is set false in the callback and
            // scrolling never loads more.
            new UserProfileRequest(activity, forumStatus).getUserTopics(userId, userName, new UserTopicsCallback() {
                @Override
                public void onUserTopics(SearchResult searchResult) {
                    loading = false;
                    hasMore = false;
                    if (searchResult.getTopics() != null && searchResult.getTopics().size() > 0) {

                        for (Topic topic : searchResult.getTopics()) {
                            topics.add(topic);
                        }
                    }
                    // Unlike the search branch, this runs even when no topics came back, so a
                    // reset with no results leaves an empty list with no placeholder.
                    if (reset) {
                        if (adapter != null) {
                            adapter.getItems().clear();
                        }
                    }
                    host.getRefreshLayout().setRefreshing(false);
                    if (adapter == null) {
                        adapter = new ProfileTopicsAdapter(host, forumStatus.getUrl(), userId, userName, listView, ProfileTopicsFragment.this);
                        adapter.replaceItems(topics);
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                        listView.setAdapter(adapter);
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footerView);
                        }
                    } else {
                        adapter.addItems(topics);
                        adapter.notifyDataSetChanged();
                    }
                    topics.clear();
                    progressView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Turns paging back on and reloads from page 1, replacing the current rows.
     */
    public final void refresh() {
        hasMore = true;
        page = 1;
        loadTopics(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is kept for building the request actions, and the footer spinner is created
        // from it.
        activity = getActivity();

        footerView = new TapaTalkLoading(activity);
        if (host != null) {
            forumStatus = host.getForumStatus();
        }
        // The host's user name is used only when non-null, so a name already set on the fragment
        // survives a host without one.
        if (host != null) {
            if (host.getUserName() != null) {
                userName = host.getUserName();
            }
            forumStatus = host.getForumStatus();
            userId = host.getUserId();
        }
        // The host's activity has no forum session yet when the system made the screen again
        // before its forum call answered; the page then stays empty.
        if (forumStatus == null) {
            return;
        }
        // Chosen once per creation; a refresh keeps the request style picked here.
        advancedSearch = forumStatus.isAdvancedSearch();
        loadTopics(true);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.replies_layout, null);
        listView = (ListView) v.findViewById(R.id.replies_list);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // The fragment listens to its own list so it can gate pull-to-refresh and load pages.
        listView.setOnScrollListener(this);
        progressView = (TapaTalkLoading) v.findViewById(R.id.progress);
        return v;
    }

    @Override
    public final void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Estimates how far the list has scrolled, assuming rows of equal height: first visible
        // position 2, row height 100 and top -30 give 30 + 200 = 230.
        View c = view.getChildAt(0);
        int scrollY = 0;
        if (c == null) {
            scrollY = 0;
        } else {
            scrollY = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
        }
        // Pull-to-refresh is allowed only at the very top and when no request is pending, so a
        // swipe never starts a second load on top of the first.
        if (scrollY == 0 && !loading) {
            host.getRefreshLayout().setEnabled(true);
        } else {
            host.getRefreshLayout().setEnabled(false);
        }
        // An empty list has no last row, so no page is requested.
        if (totalItemCount == 0)
            return;

        // The last row is visible when the positions reach the end, for example first 15 + visible
        // 5 = total 20; that raises page by one and appends it.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (hasMore && !loading) {
                page++;
                loadTopics(false);
            }
        }
    }

}
