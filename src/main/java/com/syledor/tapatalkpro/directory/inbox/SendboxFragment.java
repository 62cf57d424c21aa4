/*
 * Sendbox tab of the messages screen. A refresh resets offset to 0 and asks the sendbox
 * PmMessageLoader for 20 messages. Each update_send_box event may then start a
 * LoadMessagesRunnable thread, which reads the local message table and hands the rows to
 * MessageHandler to replace the shared list. Nothing loads until the tab is visible and the
 * activity is set, and a refresh only proceeds once user info is ready, either at creation or
 * through a later event. Deleting a row opens a confirm dialog handled by
 * DeleteMessageClickListener.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.moderation.dialogs.TaskDialog;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.pm.MessageTask.BoxType;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmMessageLoader;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.NetworkUtils;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class SendboxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, InboxListener {
    /**
     * Shared by reference with the adapter. It holds ChatMessage rows plus at most one trailing
     * "Loading" string from addLoadingItem.
     */
    List<Object> messages = new ArrayList<>();
    TimeOutAbleSwipeRefreshLayout refreshLayout;
    private PmMessageLoader sendboxLoader;
    private RecyclerView recyclerView;
    MessageAdapter adapter;
    MessageHandler handler;
    /**
     * loadingMore and refreshing are both cleared when an update_send_box event reports that the
     * task has finished.
     */
    boolean loadingMore = false;
    /**
     * Counts the rows fetched so far: 0 before the first finished page, then 20 more per finished
     * page. It serves as both the loader offset and the local query limit.
     */
    int offset = 0;
    AccountEntryActivity activity;
    LinearLayoutManager layoutManager;
    boolean refreshing = false;
    private boolean loaded;
    View emptyView;
    /**
     * Copies the activity's auInfoLoaded flag; refreshes wait until it is true.
     */
    boolean userInfoReady = false;
    ForumManager forumManager = new ForumManager();
    View rootView;

    public static SendboxFragment newInstance() {
        return new SendboxFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ViewPager may call this before onActivityCreated, so the activity check defers
        // loading until onActivityCreated checks getUserVisibleHint itself.
        if ((activity != null) && isVisibleToUser) {
            loadIfVisible();
        }
    }

    private void loadIfVisible() {
        // Runs once per fragment, so later visibility changes do not reload.
        if (!loaded) {
            if (adapter == null || layoutManager == null) {
                setupAdapter();
            }
            loaded = true;
            // Local rows are shown at once from the database, while onRefresh requests newer ones.
            startLoading();
            onRefresh();
        }
    }

    private void setupAdapter() {
        adapter = new MessageAdapter(activity, messages);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void startLoading() {
        Thread thread = new Thread(new LoadMessagesRunnable(this));
        thread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        activity = (AccountEntryActivity) getActivity();
        sendboxLoader = new PmMessageLoader(activity, BoxType.SendBox);
        handler = new MessageHandler(this);
        setupAdapter();

        userInfoReady = activity.auInfoLoaded;

        // Covers a page that became visible before the activity was attached.
        if (getUserVisibleHint()) {
            loadIfVisible();
        }
        recyclerView.addOnScrollListener(new SendboxLoadMoreScrollListener(this));
        recyclerView.setBackgroundColor(
                ThemeUtil.getThemedResource(activity,
                        ActivityCompat.getColor(activity, R.color.gray_e8),
                        ActivityCompat.getColor(activity, R.color.dark_bg_color)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null)
            recyclerView.setPadding((int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin), 0, (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin), 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.tab_layout_message, container, false);
        refreshLayout = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        refreshLayout.enableTimeOut();
        refreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
        return rootView;
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);

        switch (event.getEventName()) {
            // Acts only the first time user info arrives, and refreshes only if the tab is on
            // screen.
            case "com.vbulletin.build_890|update_msg_tab_after_auinfo":
                if (!userInfoReady) {
                    userInfoReady = true;
                    if (isVisible()) {
                        onRefresh();
                    }
                }
                break;
            case "update_send_box":
                MapConfig config = new MapConfig(event.getData());
                int taskCount = config.getInteger("key_sendbox_list_size_per_forum", 0);
                boolean finished = config.getBoolean("app_home_message_task_finished", false);
                // Intermediate results are read locally only before the first page has finished.
                // With offset 0 and taskCount 3 the list is reloaded, but once offset is 20 these
                // events are skipped.
                if (!finished && offset == 0 && taskCount > 0) {
                    startLoading();
                }
                // A finished task moves offset forward by 20, ends the refresh and load-more
                // states, and reads the local table again with the larger limit.
                if (finished) {
                    offset = offset + 20;
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    refreshing = false;
                    loadingMore = false;
                    startLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the sendbox loader for 20 messages starting at offset; for example, offset 40 requests
     * the third page.
     */
    final void loadNextPage() {
        sendboxLoader.loadMessages(offset, 20);
    }

    void showEmptyView() {
        // The empty view is inflated from its ViewStub only on first use, and later calls just
        // make it visible.
        if (emptyView == null) {
            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_sendbox)).inflate();
            ImageView messageIcon =
                    (ImageView) emptyView.findViewById(R.id.message_icon);
            ((TextView) emptyView.findViewById(R.id.message_text)).setText(R.string.no_pm);
            messageIcon.setImageResource(R.drawable.empty_inbox);
            ThemeUtil.setBackgroundByTheme(emptyView, R.color.background_gray_l, R.color.background_gray_d);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    void addLoadingItem() {
        try {
            // A placeholder is appended only after a real message, so an empty list or one already
            // ending in a placeholder gets none.
            if (messages.size() > 0 && messages.get(messages.size() - 1) instanceof ChatMessage) {
                messages.add("Loading");
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops at once. Before user info is ready, the spinner
        // shows but nothing is requested. A second refresh while one runs just stops the spinner.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!userInfoReady) {
                refreshLayout.post(new RefreshStartRunnable(this));
            } else if (!refreshing) {
                // Restarts from the first page, so the next finished page sets offset to 20.
                offset = 0;
                refreshing = true;
                refreshLayout.post(new RefreshStartPostRunnable(this));
                loadNextPage();
            } else {
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCountChanged(int position) {
        if (adapter.getItem(position) instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) adapter.getItem(position);
            PrivateMessage forPmItem = new PrivateMessage();
            forPmItem.setMsgid(message.getMsgId());
            forPmItem.setMsgState(0);
            forPmItem.setInbox(false);
            forPmItem.setMsgSubject(message.getTitle());
            TapatalkForum tapatalkForum = forumManager.getForumByIdString(activity, message.getFid());
            PMContentActivity.start(activity, forPmItem, tapatalkForum, true);
        }
    }

    @Override
    public void onStateChanged(int position) {
        if (adapter.getItem(position) instanceof ChatMessage) {
            ChatMessage item =
                    (ChatMessage) adapter.getItem(position);
            new TaskDialog(activity, 5, null, TaskDialog.MESSAGE_ACTION).show();
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            ab.setPositiveButton(activity.getString(R.string.yes), new DeleteMessageClickListener(this, item, position));
            ab.setNegativeButton(activity.getString(R.string.no), new CancelDialogClickListener(this));
            ab.setTitle(activity.getString(R.string.notificationtab_deletemessage));
            ab.create().show();
        }
    }

    public void reload() {
        if (sendboxLoader != null) {
            sendboxLoader.reset();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
