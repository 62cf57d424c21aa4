/*
 * Shows one forum's notifications in a pull-to-refresh list and lets the user mark them all read.
 * onCreateView inflates the layout and finds the views, and onActivityCreated runs after it.
 * onActivityCreated restores the ForumStatus when the fragment is recreated, builds the
 * NotificationAdapter, wires the mark-read button, swipe refresh and item clicks, and then calls
 * onInitialized. refreshData fills the adapter from a ForumNotificationClient callback for
 * logged-in users, or with a single no-permission marker otherwise. refreshData and markAllRead
 * both change the adapter's item list in place and then notify the adapter.
 */
package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.chatthread.ForumNotificationClient;
import com.syledor.tapatalkpro.action.NotificationCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notification.NotificationAdapter;
import com.syledor.tapatalkpro.directory.notification.NotificationClickListener;
import com.syledor.tapatalkpro.directory.notification.NotificationHandler;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.base.ItemSelectListener;
import com.vbulletin.build_890.R;

/**
 * Shows notifications for the forum held in forumStatus. newInstance sets that field directly
 * rather than through fragment arguments, so it survives recreation only through the saved-state
 * bundle.
 */
public final class NotificationFragment extends ItemSelectListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View rootView;
    private BaseActivity activity;
    NotificationAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private ImageView markReadButton;
    private int requestCode;
    NotificationHandler notificationHandler;
    ForumStatus forumStatus;
    View unreadLayout;


    /**
     * Stores forumStatus under the "forumstatus" key, the same key onActivityCreated reads back,
     * which is why ForumStatus is passed as a Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("forumstatus", forumStatus);
    }

    public static NotificationFragment newInstance(int requestCode, ForumStatus forumStatus) {
        NotificationFragment notificationFragment = new NotificationFragment();
        notificationFragment.forumStatus = forumStatus;
        notificationFragment.requestCode = 1094;
        return notificationFragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // A non-null bundle means the fragment is being recreated and the field set by newInstance
        // is gone, so it is taken from the saved state instead.
        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        adapter = new NotificationAdapter(activity, "forum_notification", null, forumStatus);
        adapter.setTab("forum_notification");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The list starts as one full-screen loading row, which refreshData's callback hides when
        // results arrive.
        adapter.showFullScreenLoading();
        markReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        notificationHandler = new NotificationHandler(activity);
        notificationHandler.setAdapter(adapter);
        adapter.setListener(new NotificationClickListener() {
            @Override
            public void onItemClick(NotificationData notificationData, int position) {
                // Attaches this forum's TapatalkForum to the clicked item, when it is not null,
                // before handing the item to the handler.
                TapatalkForum tapatalkForum = forumStatus.tapatalkForum;
                if (tapatalkForum != null) {
                    notificationData.setTapatalkForum(tapatalkForum);
                }
                notificationHandler.openNotification(notificationData);
            }

            @Override
            public void onItemLongClick(NotificationData notificationData, String tabName, int position) {
                // A long press acts only on subscription rows and ignores every other row type.
                // The flag passed to createDialog is true only when the row's tab name is
                // "notification_message".
                if (adapter.getItemViewType(position) == NotificationAdapter.TYPE_SUBSCRIPTION) {
                    TapatalkForum tapatalkForum = forumStatus.tapatalkForum;
                    if (tapatalkForum != null) {
                        notificationData.setTapatalkForum(tapatalkForum);
                    }
                    notificationHandler.createDialog(notificationData, "notification_message".equals(tabName)).show();
                }
            }
        });
        // Comes last so the views, adapter and listeners are all ready by the time the base class
        // is told setup is done.
        onInitialized();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up views. onActivityCreated configures these fields
        // later, so they must be set here first.
        rootView = inflater.inflate(R.layout.forum_notify_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        markReadButton = (ImageView) rootView.findViewById(R.id.mark_read);
        unreadLayout = rootView.findViewById(R.id.unread_lay);
        return rootView;
    }

    @Override
    public void onReload() {
        // A reload from the base class takes the same path as a swipe refresh.
        refreshData();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // The list exists only after onCreateView, so a scroll request made before then only
        // reaches the superclass.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void refreshData() {
        // Logged-in users get a server fetch for this forum's id. The refresh spinner is stopped
        // in the callback, not here.
        if (forumStatus.isLogin()) {
            new ForumNotificationClient(activity, new NotificationCallback() {
                @Override
                public void onNotification(Notification notification) {
                    adapter.hideFullScreenLoading();
                    // An empty result resets the adapter to the forum tab with no items. Otherwise
                    // the unread header is shown and the items are replaced wholesale with the
                    // server list.
                    if (StringUtil.isEmpty(notification.getNotificationDatas())) {
                        adapter.setTabAndClear("forum_notification");
                    } else {
                        unreadLayout.setVisibility(View.VISIBLE);
                        adapter.getItems().clear();
                        adapter.getItems().addAll(notification.getNotificationDatas());
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }).searchNotifications(forumStatus.getForumId());
        } else {
            // Logged-out users get a single "no_permission_view" string row in place of any
            // previous items.
            adapter.getItems().clear();
            swipeRefreshLayout.setRefreshing(false);
            adapter.getItems().add("no_permission_view");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the list is empty. Otherwise it sends the mark-read request for the forum
     * and, without waiting for a reply, clears the unread and new flags on every NotificationData
     * row so the list updates at once. String marker rows fail the instanceof check and are
     * skipped.
     */
    public void markAllRead() {
        if (!StringUtil.isEmpty(adapter.getItems())) {
            new ForumNotificationClient(activity).markForumRead(forumStatus.getForumId());
            for (Object o : adapter.getItems()) {
                if (o instanceof NotificationData) {
                    ((NotificationData) o).setUnread(false);
                    ((NotificationData) o).setIsNewItem(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button is consumed here and never passed to the superclass.
            case android.R.id.home:
                return true;
            case 66666:
                // after marking everything read the item still goes to the superclass
                markAllRead();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
