/*
 * Shows the account's feed as a paged list in a RecyclerView with pull-to-refresh and endless
 * scrolling. onCreateView finds the views, and onActivityCreated then builds the adapter, loader
 * and scroll listener, shows any cached items, and starts the first network load once the fragment
 * is visible. loadFeed builds the request URL and hands it to FeedLoader. Its callback updates the
 * adapter's forums, tags and recommendations, then either shows a "new items" banner or passes the
 * items to showFeedList, which filters them by type and by dismissal time. The flags loading,
 * lastPage, noData and updatePending, together with page and pageToken, are shared between these
 * paths and decide when another page may be requested.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FeedCallback;
import com.syledor.tapatalkpro.action.FeedLoader;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.ConversationSyncTask;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.directory.search.CategoryActivity;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BackgroundTaskRunner;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.ListLoadCallback;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.analytics.GoogleAnalyticsHelper;
import com.syledor.tools.http.CommonUrlParams;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh listener for the swipe layout, as the ConversationSyncTask that the activity
 * enables, disables and sends events to, and as the listener that receives clicks from the feed
 * cards.
 */
public final class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ConversationSyncTask, FeedCardListener {
    /**
     * Bundle key that newInstance uses to store the forum ids as an argument, and that
     * onActivityCreated uses to read them back from saved state.
     */
    private static String FORUM_IDS_KEY = "ids";
    /**
     * Set by casting getActivity() in onActivityCreated; the network callback does nothing while
     * it is null.
     */
    AccountEntryActivity activity;
    /**
     * Holds the item list shown by recyclerView, plus the forums, tags and recommendations used to
     * decide which cards to show; created in onActivityCreated.
     */
    FeedActionListener adapter;
    /**
     * Text inside updateLayout, the banner that announces how many new items a load found.
     */
    TextView updateView;
    View updateLayout;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    // show progressview while first loading data
    View progressView = null;
    /**
     * Cursor sent with every load. It is replaced only when a response brings a non-empty token,
     * so an empty token keeps the previous one.
     */
    String pageToken;
    /**
     * Set by loadFeed and cleared by its callback or by showFeedList; refreshFeed and onLoadMore
     * return early while it is true, so those paths run one request at a time.
     */
    boolean loading = false;
    /**
     * Copied from each response; stops further loads and also decides whether an empty refresh may
     * wipe the list.
     */
    boolean lastPage = false;
    /**
     * True while the list shows only the no-data card, which stops onLoadMore from asking for more
     * pages.
     */
    boolean noData = false;
    /**
     * Set only when cached items were shown. It lets the first network load show the update banner
     * instead of replacing the cached list at once.
     */
    boolean updatePending = false;
    RecyclerView recyclerView;
    private CustomizeLinearLayoutManager layoutManager;
    private RelativeLayout feedLayout;
    /**
     * 1 on a refresh, otherwise one more than the last page; it is also passed on when a feed item
     * is opened.
     */
    private int page = 1;
    private BackgroundTaskRunner helper; // async helper
    private ArrayList<TapatalkForum> forums = new ArrayList<>();
    /**
     * Replaced in onActivityCreated and re-read from ForumManager on every first-page load, so
     * changes to followed forums take effect on refresh.
     */
    private ArrayList<String> forumIds = null;
    /**
     * whether the full-screen progress view may be shown while the list is still empty
     */
    boolean showEmptyCard = true;
    private FeedLoader feedLoader;
    private EndlessScrollListener scrollListener;
    private FeedDismissStore dataLoader;
    /**
     * Set by disableRefresh and consumed by enableRefresh, so exactly one synthetic touch follows
     * each disable/enable pair.
     */
    private boolean refreshRequested = false;
    /**
     * Read from the cache in onActivityCreated; cached recommend_forums topics are kept only when
     * this list is non-empty.
     */
    ArrayList<TapatalkForum> recommendedForums = new ArrayList<>();
    private ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ForumManager forumStore = new ForumManager();
    /**
     * Makes startFirstLoad run at most once per fragment instance, whichever of setUserVisibleHint
     * or onActivityCreated calls it first.
     */
    private boolean dataRequested = false;
    private boolean refreshOnEvent = false;
    /**
     * Set in onActivityCreated so that setUserVisibleHint does not start a load before the views
     * and loader exist.
     */
    private boolean viewCreated = false;

    /**
     * Stores the ids both in the field and in the arguments bundle. onActivityCreated later
     * replaces the field with the saved-state ids or with those from ForumManager.
     */
    public static FeedFragment newInstance(ArrayList<String> forumIdList) {
        FeedFragment fragment = new FeedFragment();
        fragment.forumIds = forumIdList;
        Bundle args = new Bundle();
        args.putSerializable(FORUM_IDS_KEY, forumIdList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            startFirstLoad();
        }
    }

    /**
     * Merges one response into the adapter. A refresh clears the list first, and a load-more
     * appends. Each incoming item passes a type-specific filter before it is added, and the
     * no-data card is added or hidden afterwards. The spinner and the loading flag are reset
     * before any early return, so a skipped refresh still ends the load.
     */
    private synchronized void showFeedList(ArrayList<Object> itemList, boolean isRefresh) {
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loading = false;
        // Collects the accepted items. Duplicates are checked only against this batch, not against
        // items already in the adapter.
        ArrayList<Object> tmpItemList = new ArrayList<>();
        // all data cleaning action below

        // An empty refresh keeps the list only when the answer did not say it was the whole feed:
        // after the last forum is unfollowed the feed is empty, and its old topics must go.
        boolean prepend = (isRefresh && !StringUtil.isEmpty(adapter.getItems())
                && StringUtil.isEmpty(itemList) && !lastPage);
        // Example: the adapter holds 10 items, the refresh returns nothing and lastPage is false,
        // so the 10 items stay. With lastPage true, the list is cleared and ends with the no-data
        // card.
        if (prepend) {
            return;
        }
        // These marker cards are inserted at index 0 before addItems runs. The welcome card is
        // inserted second, so it sits above the tell-friends card.
        if (isRefresh) {
            adapter.clearItems();
            adapter.setFirstPage(true);
            if (!StringUtil.isEmpty(itemList)) {
                if (PreferenceUtil.getPreferences(activity).getBoolean("is_onboarding_user", false)) {
                    if (shouldShowCard("show_tell_friends_card")) {
                        adapter.getItems().add(0, "tell_friends_card");
                    }
                }
                if (PreferenceUtil.getPreferences(activity).getBoolean("is_onboarding_user", false)) {
                    // The counter is read before it is incremented. Counts 0 through 5 each show
                    // the card and store the next value, so it appears on at most six refreshes;
                    // at 6 it stops.
                    if (shouldShowCard("feed_welcomecard_close_time") && PreferenceUtil.getPreferences(activity).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0) <= 5) {
                        adapter.getItems().add(0, "feedcard_welcome");
                        PreferenceUtil.getPreferences(activity).edit().putInt("FEED_WELCOME_CARD_SHOW_TIMES", PreferenceUtil.getPreferences(activity).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0) + 1).apply();
                    }
                }
            }
        }
        if (!StringUtil.isEmpty(itemList)) {
            for (int i = 0; i < itemList.size(); i++) {
                // filter duplicated items
                if (tmpItemList.contains(itemList.get(i))) {
                    continue;
                }
                // Placeholder topics are dropped when their card has nothing to show or was
                // dismissed: trend_tags needs the adapter's trend tags, category needs its
                // interest tags, and personalize_tapatalk only checks dismissal.
                if (itemList.get(i) instanceof Topic) {
                    Topic topic = (Topic) itemList.get(i);
                    if ("trend_tags".equals(topic.getFeedType())
                            && (adapter == null || StringUtil.isEmpty(adapter.getTrendTags()) || !shouldShowCard("show_feed_google_trending_card"))
                            || ("category".equals(topic.getFeedType()) && !(adapter != null && !StringUtil.isEmpty(adapter.getInterestTags())))
                            || ("personalize_tapatalk".equals(topic.getFeedType())
                            && (adapter == null || !shouldShowCard("show_feed_personalize_tapatalk_card")))) {
                        continue;
                    }
                }
                // Recommendation blocks need a non-empty data list and an undismissed card.
                // Per-forum cards suffix the preference key with the forum id; for example, forum
                // id 42 checks "show_feed_forum_trending_card42".
                if (itemList.get(i) instanceof FeedRecommendDataModel) {
                    FeedRecommendDataModel dataModel = (FeedRecommendDataModel) itemList.get(i);
                    if (("recommend_forums".equals(dataModel.getFeedType())
                            && (adapter == null || StringUtil.isEmpty(dataModel.getDataList())
                            || !shouldShowCard("show_feed_recommend_forums_card")))
                            || ("people".equals(dataModel.getFeedType())
                            && (adapter == null || StringUtil.isEmpty(dataModel.getDataList())
                            || ("global".equals(dataModel.getForumID()) ? !shouldShowCard("show_feed_recommend_user_card") : !shouldShowCard("show_feed_recommend_user_card" + dataModel.getForumID()))))
                            || ("trendinglist".equals(dataModel.getFeedType())
                            && (adapter == null || StringUtil.isEmpty(dataModel.getDataList())
                            || !shouldShowCard("show_feed_forum_trending_card" + dataModel.getForumID())))) {
                        continue;
                    }
                    // A subforum block survives only if its first element is a Subforum with a
                    // name, its forum is known to the adapter, and its card for that forum is not
                    // dismissed.
                    if ("subforum".equals(dataModel.getFeedType())) {
                        if (!(adapter != null && !StringUtil.isEmpty(dataModel.getDataList()))) {
                            continue;
                        } else if (dataModel.getDataList().get(0) instanceof Subforum) {
                            if (StringUtil.isEmpty(((Subforum) dataModel.getDataList().get(0)).getName())) {
                                continue;
                            }
                            if (adapter.getForumById(dataModel.getForumID()) == null || !shouldShowCard("show_main_feed_subforum_card" + dataModel.getForumID())) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    if ("blogs".equals(dataModel.getFeedType())
                            && (adapter == null || StringUtil.isEmpty(dataModel.getDataList())
                            || !shouldShowCard("show_feed_new_articles_card" + dataModel.getForumID()))) {
                        continue;
                    }
                }

                tmpItemList.add(itemList.get(i));
            }
        }
        adapter.addItems(tmpItemList);
        adapter.setHasData(true);
        // no content, display "no content card"
        if (StringUtil.isEmpty(adapter.getItems())) {
            adapter.getItems().add("nodata_view_card");
            noData = true;
        } else {
            adapter.hideNoData();
            noData = false;
        }
        // Rebuilds the activity's options menu after the list changes.
        activity.invalidateOptionsMenu();
        adapter.refreshView();
    }


    /**
     * popupNewItem is true only from startFirstLoad, which is the one caller allowed to hold new
     * items behind the update banner.
     */
    private void loadFeed(final boolean isRefresh, final boolean popupNewItem) {
        loading = true;
        // Example: after page 3, a load-more asks for page 4, while any refresh asks for page 1.
        page = isRefresh ? 1 : page + 1;
        if (forumIds == null || page == 1) {
            forumIds = forumStore.getForumIds(activity);
        }
        final String fidStr = StringUtil.join(forumIds);
        // Forum ids the user dismissed cards for, joined into one value for the dismiss_fid
        // parameter.
        String dismissFid = StringUtil.join(dataLoader.getDismissedFids());
        // Common parameters come from buildUrl; the forum filters are appended after it.
        String url = CommonUrlParams.buildUrl(activity, "https://api.feedservice.example/api/feed/list");
        if (!StringUtil.isEmpty(fidStr)) {
            url += "&fid=" + fidStr;
        }

        if (!StringUtil.isEmpty(fidStr)) {
            url += "&dismiss_fid=" + dismissFid;
        }

        feedLoader.loadFeed(url, page, pageToken, new FeedCallback() {
            @Override
            public void onFeedLoaded(final ArrayList<TapatalkForum> forums, final ArrayList<TapatalkForum> fullForumList,
                                     final ArrayList<Object> itemList, ArrayList<InterestTag> allInterestTags,
                                     ArrayList<UserBean> recommendPeopleList, ArrayList<Object> recommendBlogList,
                                     int updateCount, String nextPageToken, boolean lastpage) {
                // The response is ignored unless the activity and the views it touches are set.
                if (recyclerView != null && activity != null && swipeRefreshLayout != null && progressView != null) {
                    // Set before showFeedList runs, because its empty-refresh rule reads lastPage.
                    lastPage = lastpage;
                    adapter.setForums(forums);
                    adapter.setRecommendBlogs(recommendBlogList);
                    adapter.setRecommendPeople(recommendPeopleList);
                    adapter.setInterestTags(allInterestTags);
                    // The full forum list is rebuilt on a refresh but accumulates across load-more
                    // pages.
                    if (isRefresh) {
                        adapter.getAllForums().clear();
                    }
                    if (fullForumList != null) {
                        adapter.getAllForums().addAll(fullForumList);
                    }
                    adapter.hideTapatalkLoading();
                    adapter.notifyDataSetChanged();
                    //don't show empty card any more. we already loaded the data
                    showEmptyCard = false;
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressView.setVisibility(View.GONE);

                    if (!StringUtil.isEmpty(nextPageToken)) {
                        pageToken = nextPageToken;
                    }

                    // The banner path needs a non-zero count, a refresh from startFirstLoad, and
                    // cached items already on screen. The cached list stays until the banner is
                    // tapped, and the activity badge shows the count on any tab.
                    if (updateCount != 0 && isRefresh && popupNewItem && updatePending) {
                        if (activity.currentTab == 0) {
                            if (!StringUtil.isEmpty(itemList)) {
                                updateLayout.setVisibility(View.VISIBLE);
                                // Example: 1 uses the singular string, 2 to 99 use the plural
                                // string with the count, and 100 or more use the fixed 99 string.
                                // Any other count leaves the text unchanged.
                                if (updateCount > 1 && updateCount <= 99) {
                                    updateView.setText(activity.getResources().getString(R.string.feed_updatemsgs, updateCount));
                                } else if (updateCount == 1) {
                                    updateView.setText(activity.getResources().getString(R.string.feed_updatemsg, updateCount));
                                } else if (updateCount > 99) {
                                    updateView.setText(activity.getResources().getString(R.string.feed_updatemsg99));
                                }

                                // The click shows this response's items as a refresh and scrolls
                                // to the top, replacing the cached list.
                                updateLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        updateLayout.setVisibility(View.GONE);
                                        activity.hideFeedUpdateBadge();
                                        showFeedList(itemList, true);
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                });
                            }
                        }
                        activity.showFeedUpdateBadge(updateCount);
                    } else {
                        // Without a banner, the badge is cleared and the items are shown at once.
                        activity.hideFeedUpdateBadge();
                        showFeedList(itemList, isRefresh);
                    }
                }
            }
        });
    }

    /**
     * The preference holds the time in milliseconds when the card was dismissed. A card shows if
     * it was never dismissed (0), if the stored time is not before now, or if 30 days have passed.
     * Example: dismissed 10 days ago gives false, and 31 days ago gives true. The L suffix keeps
     * 2,592,000,000 ms from overflowing an int. Any exception while reading leaves hiddenTime at
     * 0, so the card shows.
     */
    private boolean shouldShowCard(String key) {
        long NOW = System.currentTimeMillis();
        long hiddenTime = 0;
        try {
            hiddenTime = PreferenceUtil.getPreferences(activity).getLong(key, 0);
        } catch (Exception ignore) {/*Suppress*/}
        //if NOW>hideTime and NOW - hiddenTime < 30day
        return hiddenTime == 0 || !(NOW > hiddenTime) || NOW - hiddenTime >= 30 * 24 * 60 * 60 * 1000L;
    }

    private void startFirstLoad() {
        if (dataRequested) return;
        dataRequested = true;
        // The swipe spinner is shown only while the full-screen progress view is hidden, so the
        // two indicators never appear together.
        swipeRefreshLayout.setRefreshing(progressView.getVisibility() != View.VISIBLE);
        loadFeed(true, true);
    }

    /**
     * The page number given by EndlessScrollListener is ignored; loadFeed advances its own
     * counter. Any exception while attaching is swallowed, which leaves the list without endless
     * loading.
     */
    private void initScrollListener() {
        try {
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    if (lastPage || noData || loading) return;
                    // Shows a loading row at the bottom until the callback hides it.
                    adapter.showTapatalkLoading();
                    loadFeed(false, false);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Math.abs(dy);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        } catch (Exception ignore) {
            /*Suppress  */
        }
    }

    private void refreshFeed() {
        // While a request is in flight this does nothing. The swipe spinner set by onRefresh is
        // then cleared when that request's callback runs.
        if (adapter == null || loading) {
            return;
        }

        // The full-screen progress view is used only before any data has loaded and only while the
        // list is empty.
        if (progressView != null && adapter.getItems().size() == 0 && showEmptyCard) {
            progressView.setVisibility(View.VISIBLE);
        }
        updateLayout.setVisibility(View.GONE);
        adapter.setRefreshRequested(true);
        // popupNewItem is false, so a manual refresh always replaces the list directly instead of
        // showing the banner.
        loadFeed(true, false);
    }

    @Override
    public final void enableRefresh() {
        swipeRefreshLayout.setEnabled(true);
        if (refreshRequested) {
            refreshRequested = false;
            final long now = SystemClock.uptimeMillis();
            final MotionEvent touchDown = MotionEvent.obtain(now, now,
                    MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefreshLayout.onTouchEvent(touchDown);
            touchDown.recycle();
        }
    }

    @Override
    public final void disableRefresh() {
        swipeRefreshLayout.setEnabled(false);
        refreshRequested = true;
    }

    /**
     * Leaves the list empty until the next load fills it.
     */
    public final void reloadCards() {
        if (adapter == null) return;
        adapter.clearItems();
        adapter.refreshView();
    }

    public final void registerWithActivity() {
        if (activity == null) return;
        activity.register(this);
    }

    public final void scrollToTop() {
        if (recyclerView == null) return;
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AccountEntryActivity) getActivity();
        if (savedInstanceState != null) {
            forumIds = savedInstanceState.getStringArrayList(FORUM_IDS_KEY);
        } else {
            forumIds = forumStore.getForumIds(activity);
        }
        viewCreated = true;
        helper = new BackgroundTaskRunner(activity);
        swipeRefreshLayout.setOnRefreshListener(this);

        feedLoader = new FeedLoader(activity, true);
        // Visible until either the cached items or the first response hides it.
        progressView.setVisibility(View.VISIBLE);
        dataLoader = new FeedDismissStore(activity);
        layoutManager = new CustomizeLinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedActionListener(activity, this);
        adapter.setTabName("tk_feed_tab");
        recyclerView.setAdapter(adapter);
        initScrollListener();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 0,
                    activity.getResources().getDimensionPixelOffset(R.dimen.feed_swipe_height));
            swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
            swipeRefreshLayout.setCanChildScrollUp(new ChildScrollChecker(this));
        }

        // report the feed tab to analytics
        GoogleAnalyticsHelper.sendScreenViewToAllForums("topics");
        GoogleAnalyticsHelper.sendEventToAllForums("topics");

        if (adapter != null) {
            // use the cached recommended forums if there are any
            recommendedForums = FeedDataCache.readList(activity, "feedlist_recommend_forum_data_cache_key660");
            if (!StringUtil.isEmpty(recommendedForums)) {
                adapter.setRecommendForums(recommendedForums);
            }
        }

        // The adapter prepares its own cards before the cached list is loaded into it.
        adapter.prepareCards();

        adapter.prepareRecommendCards();
        adapter.prepareTrendCards();

        // Cached items load in the background. When there are any, they replace the adapter's
        // items and mark updatePending, so the first network result can show the banner.
        helper.loadList(adapter.getCacheKey(), new ListLoadCallback() {
            @Override
            public void onListLoaded(List list) {
                if (list == null || list.size() <= 0) return;
                updatePending = true;
                recyclerView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                adapter.fromCache = true;
                adapter.clearItems();
                for (int i = 0; i < list.size(); i++) {
                    // Every item is kept except recommend_forums topics, which are dropped when no
                    // cached recommended forums exist.
                    if (!(list.get(i) instanceof Topic)
                            || !"recommend_forums".equals(((Topic) list.get(i)).getFeedType())
                            || !StringUtil.isEmpty(recommendedForums)) {
                        adapter.getItems().add(list.get(i));
                    }
                }
                // The swipe spinner signals a network load only on tab 0 and only when the cache
                // held real items.
                if (!adapter.getItems().contains("nodata_view_card")
                        && activity.currentTab == 0) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                adapter.refreshView();
            }
        });

        // If the fragment is already visible nothing else will start the load, so it starts here;
        // otherwise setUserVisibleHint starts it later.
        if (getUserVisibleHint()) {
            startFirstLoad();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.setAdapter(recyclerView.getAdapter());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.ics_feed_layout, container, false);
        feedLayout = (RelativeLayout) fragmentView.findViewById(R.id.feed_layout);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.feedfragment_listview);
        progressView = fragmentView.findViewById(R.id.fullscreen_progress_lay);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        updateLayout = fragmentView.findViewById(R.id.feed_update);
        updateView = (TextView) updateLayout.findViewById(R.id.update_view);
        return fragmentView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (recyclerView != null)
            recyclerView.removeOnScrollListener(scrollListener);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.release();
        if (adapter != null)
            adapter.destroy();
    }

    @Override
    public final void onEvent(EventMessage message) {
        switch (message.getEventName()) {
            case "com.vbulletin.build_890|refresh_feedlist":
                refreshOnEvent = false;
                forums = activity.getForums();
                loading = false;
                onRefresh();
                break;
            case "com.vbulletin.build_890|eventname_remove_feed_recommend_item":
                if (adapter != null) {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        Object obj = adapter.getItems().get(i);
                        if (obj instanceof FeedRecommendDataModel && "recommend_forums".equals(((FeedRecommendDataModel) obj).getFeedType())) {
                            adapter.removeItem(obj);
                            break;
                        }
                    }
                }
                break;
            case "com.vbulletin.build_890|confirm_profile_info":
            default:
                break;
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Item 1001 refreshes the feed, and item 8001 opens settings on the feed_settings channel.
        // Every other item goes to the superclass.
        if (item.getItemId() == 1001) {
            refreshFeed();
        } else if (item.getItemId() == 8001) {
            Intent pref = new Intent(activity, SettingsActivity.class);
            pref.putExtra("channel", "feed_settings");
            pref.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(pref, 10);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRefresh() {
        swipeRefreshLayout.setRefreshing(progressView.getVisibility() != View.VISIBLE);
        refreshFeed();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onCardAction(CardActionName cardActionName, Object data, int position) {
        switch (cardActionName) {
            case FeedWelcomeCard_MoreAction:
            case FindFriendCard_MoreAction:
            case FeedPersonalizeTapatalkCard_MoreAction:
            case TrendingCard_Feed_Trending:
                FeedActions.showCardDismissDialog(activity, cardActionName, position, "", adapter);
                break;
            case TrendingCard_Feed_ForumTrending:
            case TrendingCard_Feed_NewArticles:
            case FeedSubForumCard_MoreAction:
                if (data instanceof FeedRecommendDataModel) {
                    FeedActions.showForumCardDismissDialog(activity, cardActionName, (FeedRecommendDataModel) data, position, adapter);
                }
                break;
            case FindFriendCard_GetStartAction:
                activity.startFindFriends();
                break;
            case FeedFollowForumCard_FollowAction:
                FeedActions.feedForumFollowAction(activity, data, adapter);
                break;
            case FeedFollowForumCard_OpenPublicProfileAction:
            case FeedLikePhotoCard_OpenPublicProfileAction:
                FeedActions.openUserProfile(activity, data);
                break;
            case FeedFollowForumCard_ItemClickAction:
            case FeedLikePhotoCard_ItemClickAction:
            case DiscussionCard_ItemClickAction:
                FeedActions.openFeedItem(activity, data, position, page, true);
                break;
            case FeedFollowForumCard_MoreAction:
            case FeedLikePhotoCard_MoreAction:
            case DiscussionCard_MoreAction:
                FeedActions.showFeedItemOptions(activity, data, adapter);
                break;
            case FeedRecommendCategoryCard_ItemClickAction: {
                // position is used directly as an index into the adapter's interest tag list.
                InterestTag tag = adapter.getInterestTags().get(position);
                CategoryActivity.start(activity, tag);
                TapatalkTracker.getInstance().logEvent("feed_click_category");
                break;
            }
            case FeedPersonalizeTapatalkCard_PersonalizeAction:
                ObChooseActivity.start(activity);
                break;
            case DiscussionCard_ReplyArea_ClickAction:
                FeedActions.openTopicFromAccount(activity, (Topic) data, true);
                break;
            case DiscussionCard_UserHeaderIconClickAction:
                FeedActions.openUserProfileViaRoundHeadIcon(activity, data);
                break;
            case DiscussionCard_ForumHeaderIconClickAction:
                FeedActions.openForumViaRoundHeadIcon(activity, data);
                break;
            case TrendingCard_SeeMore_GoogleTrending:
                SeeMorePopularActivity.launch(activity);
                break;
            case TrendingCard_SeeMore_Trending:
                if (data instanceof FeedRecommendDataModel) {
                    // The forum is looked up by the model's forum id; the trending list passes 0
                    // and the blog list passes 1.
                    TapatalkForum fakeTapatalkForum = adapter.getForumById(((FeedRecommendDataModel) data).getForumID());
                    SeeMorePopularActivity.launchForum(activity, fakeTapatalkForum, 0);
                }
                break;
            case TrendingCard_SeeMore_Blog:
                if (data instanceof FeedRecommendDataModel) {
                    TapatalkForum fakeTapatalkForum = adapter.getForumById(((FeedRecommendDataModel) data).getForumID());
                    SeeMorePopularActivity.launchForum(activity, fakeTapatalkForum, 1);
                }
                break;
            case ForumFeedRecommendSubforumCard_SeeMoreAction: {
                FeedRecommendDataModel dataModel = (FeedRecommendDataModel) data;
                TapatalkForum forum = adapter.getForumById(dataModel.getForumID());
                // Opens the forum only when the adapter knows it.
                if (forum != null) {
                    forum.openTapatalkForum(activity, -1, 7003);
                }
                break;
            }
            default:
                break;
        }
    }
}
