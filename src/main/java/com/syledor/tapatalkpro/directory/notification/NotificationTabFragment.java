/*
 * Shows one tab of notifications in a RecyclerView with pull-to-refresh and cursor-based paging,
 * fetching either the personal feed or the subscription feed depending on notificationType.
 * onCreateView, onActivityCreated and setupViews must run before any loading, because they bind
 * the views, create the cache runner and loader, and wire the adapter, and adapter must already be
 * set by then. A first page comes from reloadFirstPage and later pages come from
 * LoadMoreScrollListener through loadPage. Every loader response ends in saveCache, which mirrors
 * first pages into a per-account cache that loadCachedList reads back. The flags loading,
 * canRefresh and reachedEnd and the cursor lastFeedId are shared with the scroll listener and keep
 * scrolling and pulling from starting overlapping page requests.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.NotificationCallback;
import com.syledor.tapatalkpro.action.NotificationLoader;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.ConversationSyncTask;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.GlobalForum;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.globalforum.GlobalForumLoader;
import com.syledor.tapatalkpro.forum.globalforum.StatusListener;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BackgroundTaskRunner;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.ListLoadCallback;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.NetworkUtils;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ConversationSyncTask {

    public static String messageDataListCacheKey = "cachekey_messagedatalist";
    /**
     * These are cache key prefixes, and loadCachedList appends the account id to them, so account
     * 42 on the personal tab uses "cachekey_youdatalist_66042".
     */
    public static String youDataListCacheKey = "cachekey_youdatalist_660";
    public static String subscriptionDataListCacheKey = "cachekey_subscriptiondatalist_660";

    protected AccountEntryActivity activity;
    /**
     * It is created in onActivityCreated, and loadPage uses it, so no page can load before that
     * callback.
     */
    protected NotificationLoader notificationFetcher;
    protected Notification notification;
    protected NotificationAdapter adapter;
    /**
     * It is built in setupViews and given the adapter, and it opens tapped items and builds their
     * long-press dialog.
     */
    protected NotificationHandler notificationHandler;
    protected CustomizeLinearLayoutManager layoutManager;
    /*
     * page info
     */
    protected String lastFeedId = "";
    /**
     * It is set true by refreshList and set back to false in onDestroy.
     */
    public boolean refreshRequested = false;
    /**
     * reloadFirstPage clears it and the loader callback restores it, so onRefresh ignores pulls
     * while a first-page reload is running.
     */
    protected boolean canRefresh = true;
    /**
     * reloadFirstPage and LoadMoreScrollListener set it before requesting, and any response clears
     * it.
     */
    protected boolean loading = false;
    /**
     * It is set once a page comes back empty or null, and only reloadFirstPage clears it, so
     * scrolling requests no more pages until the next reload.
     */
    protected boolean reachedEnd = false;

    /*
     * data
     */
    protected String notificationType = "";
    /**
     * It remembers that disableRefresh ran, so enableRefresh replays a touch-down only after a
     * real disable.
     */
    private boolean refreshDisabled = false;
    /**
     * It is true only while the latest response answered a first-page request, and saveCache
     * writes or removes the cache only then, so later pages never reach the cache.
     */
    boolean firstPageLoaded = false;

    protected MultiSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    private BackgroundTaskRunner listCache;
    /**
     * Only loadCachedList assigns it, and saveCache stores and removes entries under this key.
     */
    private String currentCacheKey;
    ForumManager forumProvider = new ForumManager();
    // set when the list was just filled from the cache, so it is not written back
    boolean skipCacheSave;

    /**
     * Fills the list from the cache for the current account and tab before the network answers.
     * Any type other than "notification_subscription" uses the personal key here, whereas loadPage
     * sends any type other than "notification_you" to the subscription list.
     */
    public final void loadCachedList() {
        int userid = AccountManager.getInstance().getAuId();
        if ("notification_subscription".equals(notificationType)) {
            currentCacheKey = subscriptionDataListCacheKey + userid;
        } else {
            currentCacheKey = youDataListCacheKey + userid;
        }
        // An empty or null cached list leaves the adapter untouched, including any full-screen
        // loading state.
        listCache.loadList(currentCacheKey, new ListLoadCallback() {
            @Override
            public void onListLoaded(List list) {
                if (list != null && list.size() > 0) {
                    // This makes the following saveCache skip writing the same list back, and
                    // saveCache resets the flag on every path.
                    skipCacheSave = true;
                    adapter.getItems().clear();
                    adapter.getItems().addAll(list);
                    adapter.hideFullScreenLoading();
                    // The call here mainly notifies the adapter of the replaced items, because the
                    // skip flag prevents a write.
                    saveCache();
                }
            }
        });
    }

    public final void saveCache() {
        // The cache mirrors the list only when the latest response was a first page, so after a
        // later page or a null result the cache is left as it was.
        if (firstPageLoaded) {
            try {
                // An empty list deletes the entry, so a reopened tab does not show old
                // notifications from the cache.
                if (adapter.getItems().size() <= 0) {
                    skipCacheSave = false;
                    DataCacheManager.getInstance(activity).remove(currentCacheKey);
                } else if (!skipCacheSave) {
                    ArrayList<Object> cachedList = adapter.getItems();
                    listCache.saveList(currentCacheKey, cachedList);
                } else {
                    skipCacheSave = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
        // The flag is reset even when firstPageLoaded is false, so a skip request never carries
        // over into a later save.
        skipCacheSave = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An activity assigned earlier is kept; otherwise the host is cast, so it must be an
        // AccountEntryActivity.
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        // Registers this fragment so the activity can call disableRefresh and enableRefresh.
        activity.register(this);
        // Both helpers are created here, so loadCachedList and loadPage rely on this callback
        // having run.
        listCache = new BackgroundTaskRunner(activity);
        notificationFetcher = new NotificationLoader(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requests one page of 20 items. An empty or null feedId asks for the newest page, and any
     * other id continues after that item. For example, the first call sends only per_page=20, and
     * if its last item has feed id F, the next call adds feed_id=F before per_page.
     */
    public final void loadPage(final String feedId) {

        int per_page = 20;
        String url;
        if ("notification_you".equals(notificationType)) {
            url = CommonUrlParams.buildUrl(activity, "https://apis.forumhub.example/api/notification/me/list");
            if (feedId != null && !"".equals(feedId)) {
                url = url + "&feed_id=" + feedId;
            }
            url += "&per_page=" + per_page;
        } else {
            url = CommonUrlParams.buildUrl(activity, "https://apis.forumhub.example/api/notification/sub/list");
            if (feedId != null && !"".equals(feedId)) {
                url = url + "&feed_id=" + feedId;
            }
            url += "&per_page=" + per_page;
        }
        notificationFetcher.loadNotifications(url, new NotificationCallback() {
            @Override
            public void onNotification(Notification result) {
                // Every response, success or not, ends the request: the indicators are hidden, and
                // loading and canRefresh are released.
                adapter.hideFullScreenLoading();
                loading = false;
                canRefresh = true;
                swipeRefreshLayout.setRefreshing(false);
                adapter.hideTapatalkLoading();
                if (null != result) {
                    // This records whether the answer was for a first page, which decides whether
                    // saveCache writes it.
                    firstPageLoaded = "".equals(feedId);
                    notification = result;
                    // The server's total badge count is stored, and then ForumUtil is asked to
                    // refresh the badge.
                    PreferenceUtil.getPreferences(activity).edit().putInt("notification_badgenumber", notification.getTotalBadgeNumber()).apply();
                    ForumUtil.refreshBadge();
                    // lastFeedId is empty for a first-page request because reloadFirstPage resets
                    // it, so a reload replaces the items while later pages append.
                    if ("".equals(lastFeedId)) {
                        adapter.getItems().clear();
                    }

                    if (notification.getNotificationDatas().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.getItems().addAll(notification.getNotificationDatas());
                        // The last item's feed id becomes the cursor for the next page.
                        lastFeedId = notification != null && notification.getNotificationDatas() != null && notification.getNotificationDatas().size() > 0 ? notification.getNotificationDatas().get(notification.getNotificationDatas().size() - 1).getFeedId() : "";
                    } else {

                        // An empty first page shows the tab's empty state, while an empty later
                        // page only stops paging.
                        if ("".equals(lastFeedId)) {
                            showEmptyState();
                        }
                        reachedEnd = true;
                    }
                } else {
                    // A null result counts as the end of the feed and leaves the cache untouched.
                    firstPageLoaded = false;
                    if ("".equals(lastFeedId)) {
                        showEmptyState();
                    }
                    reachedEnd = true;
                }
                // This saves or clears the cache as decided above and notifies the adapter of the
                // changed items.
                saveCache();
            }
        });

    }

    @Override
    public final void disableRefresh() {
        // The activity calls this after this fragment registered itself in onActivityCreated.
        swipeRefreshLayout.setEnabled(false);
        refreshDisabled = true;
    }

    @Override
    public final void enableRefresh() {
        swipeRefreshLayout.setEnabled(true);
        // Without a prior disable nothing is replayed, so repeated enableRefresh calls send no
        // extra events.
        if (refreshDisabled) {
            refreshDisabled = false;
            // feed a fresh touch-down so the layout starts tracking gestures again
            long now = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefreshLayout.onTouchEvent(ev);
            // The obtained event is returned to the platform's pool once the layout has handled
            // it.
            ev.recycle();
        }
    }

    /*
     * setup view
     */
    public final void setupViews() {
        // adapter, recyclerView and activity must already be set. The layout manager built here is
        // what addScrollListener passes on, so this must run before that call.
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        notificationHandler = new NotificationHandler(activity);
        notificationHandler.setAdapter(adapter);
        adapter.setListener(new NotificationClickListener() {
            @Override
            public void onItemClick(final NotificationData data, int position) {
                FunctionConfig config = FunctionConfig.getFunctionConfig(activity);
                boolean isTTGF = false;
                // An item belongs to the global forum when its forum id, as a string, equals the
                // configured global forum's id.
                if (config != null && config.getGlobalForum() != null && config.getGlobalForum().getId().equals(String.valueOf(data.getForumId()))) {
                    isTTGF = true;
                }

                // Ordinary items open straight away with the locally stored forum, if any, while
                // global-forum items and the two listed types wait for the global forum's status.
                if (!isTTGF && !"follows_tt_topic".equals(data.getNotificationType()) && !"my_tt_topic".equals(data.getNotificationType())) {
                    TapatalkForum temForum = forumProvider.getForumById(activity, data.getForumId());
                    if (null != temForum) {
                        data.setTapatalkForum(temForum);
                    }
                    notificationHandler.openNotification(data);
                } else {
                    // Without a function config, these items are not opened at all.
                    if (null != config) {
                        StatusListener listner = new StatusListener() {
                            @Override
                            public void onStatusReady() {
                                // Opening is posted to the UI thread, so it runs there whichever
                                // thread reports the status.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.setTapatalkForum(GlobalForumLoader.getInstance().getForumStatus().tapatalkForum);
                                        notificationHandler.openNotification(data);
                                    }
                                });
                            }
                        };
                        GlobalForum globalForum = config.getGlobalForum();
                        GlobalForumLoader globalForumLoader = GlobalForumLoader.getInstance();
                        globalForumLoader.setListener(listner);
                        globalForumLoader.init(globalForum, activity);
                    }
                }
            }

            @Override
            public void onItemLongClick(NotificationData data, String tab, int position) {
                TapatalkForum temForum = forumProvider.getForumById(activity, data.getForumId());
                if (null != temForum) {
                    data.setTapatalkForum(temForum);
                }
                // The dialog is told whether it belongs to the "notification_message" tab.
                notificationHandler.createDialog(data, "notification_message".equals(tab)).show();
            }
        });
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setOnRefreshListener(this);
            int marginStart = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int markEnd = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int toolbarHeight = activity.getToolbarHeight();
            // Both the start and the resting position of the spinner are shifted down by the
            // toolbar height, so a 16px margin under a 56px toolbar puts the start at 72px.
            swipeRefreshLayout.setProgressViewOffset(false, marginStart + toolbarHeight, markEnd + toolbarHeight);
            swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
            // The pull gesture can begin only when ScrollUpChecker reports that the list is at its
            // top.
            swipeRefreshLayout.setCanChildScrollUp((new ScrollUpChecker(this)));
        }
    }

    /**
     * Does nothing once the list has items or while activity is null. Otherwise it hands the
     * adapter the empty-state tab key, treating any type other than subscription as the personal
     * tab.
     */
    public final void showEmptyState() {
        if (activity != null && (null == adapter || adapter.getItems().size() <= 0)) {
            if ("notification_subscription".equals(notificationType)) {
                adapter.setTabAndClear("home_notification_sub_tab");
            } else {
                adapter.setTabAndClear("home_notification_you_tab");
            }
        }
    }

    public final void addScrollListener() {
        // The listener pages through layoutManager, so setupViews must run first.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
    }

    @Override
    public void onRefresh() {
        // Pulls are ignored while a first-page reload is running, because reloadFirstPage clears
        // canRefresh until the response arrives.
        if (canRefresh) {
            reloadFirstPage();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshRequested = false;
    }

    public final void refreshList() {
        // An empty list shows the full-screen loader instead of the spinner, while a filled list
        // keeps its rows and shows the spinner.
        if (adapter.getItemCount() == 0) {
            adapter.showFullScreenLoading();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            adapter.hideFullScreenLoading();
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshRequested = true;
        Context context = TapatalkApp.getAppContext();
        // This goes straight to reloadFirstPage without the canRefresh check that onRefresh uses.
        if (NetworkUtils.isNetworkAvailable(context)) {
            reloadFirstPage();
        } else if (null != swipeRefreshLayout) {
            adapter.hideFullScreenLoading();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Changes only the local items; saveCache then updates the cache only if the list holds a
     * first page, and it redraws the adapter.
     */
    protected final void markAllRead() {
        if (adapter != null) {
            for (Object o : adapter.getItems()) {
                if (o instanceof NotificationData) {
                    ((NotificationData) o).setUnread(false);
                }
            }
            saveCache();
        }
    }

    /**
     * Resets paging so the response replaces the list: the cursor is emptied, the end flag is
     * cleared, and loading is set so the scroll listener requests nothing meanwhile.
     */
    private void reloadFirstPage() {
        // The personal tab clears its own preference flag, and any other type clears the
        // subscription one.
        String preferenceSource = ("notification_you".equals(notificationType)) ? PreferenceUtil.KEY_NOTIFICATION_YOU
                : PreferenceUtil.KEY_NOTIFICATION_SUBSCRIPTION;
        // commit writes the preference synchronously, before the request starts.
        PreferenceUtil.getPreferences(activity).edit().putBoolean(preferenceSource, false).commit();
        canRefresh = false;
        lastFeedId = "";
        reachedEnd = false;
        loading = true;
        loadPage("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != recyclerView) {
            // The horizontal padding is reapplied because the dimension resource can differ
            // between configurations.
            int sideMargin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(sideMargin, 0, sideMargin, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only finds the views; setupViews attaches the adapter and listeners later.
        View layout = inflater.inflate(R.layout.notificationtab_layout, container, false);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) layout.findViewById(R.id.notification_recyclerview);
        return layout;
    }

    public final void scrollToTop() {
        if (null != recyclerView) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

}
