/*
 * Shows a list of followed items, such as forums, interest tags and chat rooms, in a RecyclerView
 * that switches between a list and a grid. Forum groups can expand, and items can be dragged,
 * because the adapter is wrapped twice. Setup waits until onActivityCreated has marked the view
 * created and the fragment is visible. Loads run through RefreshTask on a BackgroundTaskRunner and
 * repeat when events or onResume find needsRefresh set. If the opening intent asks for it, setup
 * also shows a mute dialog for that push notification. onDestroyView releases the managers and
 * clears the flags, so a new view initializes again.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.action.ApiRequestHelper;
import com.syledor.tapatalkpro.action.ForumListSaver;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.action.subscription.MuteManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.db.ChatRoomSync;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.BackgroundTaskRunner;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public final class AccountListFragment extends BaseFragment {
    /**
     * Set by newInstance, or taken from getActivity in onActivityCreated when the fragment was
     * created without newInstance.
     */
    AccountEntryActivity activity = null;
    /**
     * Starts as the should_sync argument of newInstance and becomes true once the get-info result
     * event arrives.
     */
    boolean hasSynced = false;
    public RecyclerView recyclerView;
    private View rootView;
    private View emptyView;
    View loadingView;
    private BackgroundTaskRunner taskRunner;

    /**
     * Set in onActivityCreated and cleared in onDestroyView; initialize refuses to run while it is
     * false.
     */
    private boolean viewCreated = false;
    /**
     * Set at the start of initialize and cleared in onDestroyView, so each new view is built once;
     * loadAccounts does nothing while it is false.
     */
    private boolean initialized = false;
    /**
     * The inner adapter that holds the rows; the RecyclerView gets wrappedAdapter, which is built
     * around this one.
     */
    public AccountListAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private CustomizeLinearLayoutManager linearLayoutManager;
    /**
     * Whichever of the two managers above is active; its type decides list versus grid in
     * showItemMenu and onConfigurationChanged.
     */
    private RecyclerView.LayoutManager layoutManager;
    RecyclerViewExpandableItemManager expandableItemManager;
    private RecyclerViewDragDropManager dragDropManager;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Data behind adapter; it also owns the optional header row that the grid span lookup and
     * spacing decoration account for.
     */
    ForumListAdapter dataSource;
    GridSpacingDecoration spacingDecoration;

    /**
     * True at start and after a login-status event; loadAccounts clears it, and visibility changes
     * or onResume reload only while it is set.
     */
    private boolean needsRefresh = true;

    /**
     * The activity is stored in a field rather than in arguments, so a fragment recreated by the
     * system gets it from onActivityCreated instead.
     */
    public static AccountListFragment newInstance(AccountEntryActivity activity, boolean should_sync) {
        AccountListFragment fragment = new AccountListFragment();
        fragment.activity = activity;
        fragment.hasSynced = should_sync;
        return fragment;
    }

    /**
     * Used only to resolve the forum id carried by a push notification intent into a stored forum.
     */
    ForumManager forumHelper = new ForumManager();
    boolean unfollowed = false;

    private boolean showMuteDialog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.account_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.account_list_lv);
        loadingView = rootView.findViewById(R.id.account_loading);
        return rootView;
    }

    /**
     * Opens ItemMenuDialog for the item at position, telling it whether the list layout is active
     * and whether data equals 16. Returns true whenever an item exists, even if showing the dialog
     * threw, so the caller treats the press as handled; returns false for an empty position.
     */
    boolean showItemMenu(View view, int position, int data) {
        Object item = adapter.getItemData(position);
        if (item != null) {
            try {
                ItemMenuDialog.newInstance(item, position, this, view, !(layoutManager instanceof GridLayoutManager), data == 16)
                        .show(getFragmentManager(), "dialog");
            } catch (Exception ignored) {}
            return true;
        } else {
            return false;
        }
    }

    public static void trackFollowingView() {
        TapatalkTracker.getInstance();
        TapatalkTracker.logValueEvent("Viewed Following View", "VewedSiteRecommendation", "False",
                TapatalkTracker.TrackerType.Flurry);
    }

    /**
     * Events are matched by their full name. The get-info result reloads with the sync flag from
     * the message, and a forum list update reloads without syncing. A login-status change only
     * marks the list stale, so the reload happens the next time the fragment is shown or resumed.
     */
    @Override
    public void onEvent(EventMessage message) {
        switch (message.getEventName()) {
            case "com.vbulletin.build_890|au_get_info_action_result":
                boolean should_sync = message.getBooleanValue("should_sync");
                hasSynced = true;
                loadAccounts(should_sync);
                break;
            case "com.vbulletin.build_890|update_forum_list":
                loadAccounts(false);
                break;
            case "com.vbulletin.build_890|update_forum_login_status":
                needsRefresh = true;
                break;
        }
    }

    /**
     * True selects the list and false the grid. Each layout manager is created once and reused,
     * and the choice is saved so initialize restores it. It needs adapter and dragDropManager, so
     * it may run only from initialize onward. List mode drops the tip header, the grid spacing and
     * item animation. Grid mode installs a DraggableItemAnimator and recomputes spacing, and a
     * dragged item is scaled 1.2 instead of 1.05.
     */
    final void setListMode(boolean add_both) {
        if (add_both) {
            if (linearLayoutManager == null) {
                linearLayoutManager = new CustomizeLinearLayoutManager(activity);
            }
            layoutManager = linearLayoutManager;
        } else {
            if (gridLayoutManager == null) {
                // This is only the starting span count; updateGridSpacing replaces it from the
                // screen width later in this same call.
                int columns = getResources().getInteger(R.integer.simplemode_attach_columns);
                gridLayoutManager = new GridLayoutManager(activity, columns, GridLayoutManager.VERTICAL, false);
            }
            layoutManager = gridLayoutManager;
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter.setShowAsList(add_both);
        PreferenceUtil.getPreferences(activity).edit().putBoolean("should_show_favforum_as_list",
                add_both).apply();

        if (add_both) {
            clearListTip();
            dragDropManager.setDragStartItemAnimationDuration(0);
            dragDropManager.setDraggingItemScale(1.05f);
            dragDropManager.setDraggingItemAlpha(0.95f);
            recyclerView.setItemAnimator(null);
            if (spacingDecoration != null) {
                recyclerView.removeItemDecoration(spacingDecoration);
                spacingDecoration = null;
            }
        } else {
            DraggableItemAnimator animator = new DraggableItemAnimator();
            recyclerView.setItemAnimator(animator);
            dragDropManager.setDragStartItemAnimationDuration(0);
            dragDropManager.setDraggingItemScale(1.2f);
            dragDropManager.setDraggingItemAlpha(0.95f);

            updateGridSpacing();
        }
    }

    /**
     * Both setUserVisibleHint and onActivityCreated call this, and whichever runs last while the
     * fragment is visible does the work. initialized is set first so that the loadAccounts call
     * further down is allowed to run.
     */
    private void initialize() {
        if (!initialized && viewCreated) {
            initialized = true;
            // The managers and data must exist before setListMode, which configures
            // dragDropManager and reads dataSource for the grid header.
            expandableItemManager = new RecyclerViewExpandableItemManager(null);
            dragDropManager = new RecyclerViewDragDropManager();
            dataSource = new ForumListAdapter(null);
            dataSource.enableLessTags(true);
            adapter = new AccountListAdapter(activity, dataSource, expandableItemManager);

            boolean addboth = PreferenceUtil.getPreferences
                    (activity).getBoolean("should_show_favforum_as_list", false);
            if (!addboth) {
                PreferenceUtil.getPreferences(activity).getInt("favforum_list_tip_times", 0);
            }
            setListMode(addboth);

            adapter.setOnChildItemClickListener(new ChildItemClickListener(activity, this));
            adapter.setOnGroupClickListener(new AccountGroupLongClickListener(activity, this));
            adapter.setOnChildClickListener(new SubforumClickHandler(activity, this));
            adapter.setOnChildLongClickListener(new ItemLongClickHandler(activity, this));
            adapter.setFavoriteEventListener(new FavoriteEventListener(activity, this));

            // The expandable wrapper goes inside and the drag-drop wrapper outside. Only the outer
            // one is set on the RecyclerView, and both managers then attach to that same view.
            wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
            wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter);
            recyclerView.setAdapter(wrappedAdapter);
            expandableItemManager.attachRecyclerView(recyclerView);
            dragDropManager.attachRecyclerView(recyclerView);

            loadAccounts(false);

            // All mute-dialog input comes from the activity intent. The system notification is
            // cancelled by its id (0 when absent) and the stored push record is deleted. Then a
            // confirmation is built whose title and message depend on notificationType.
            showMuteDialog = activity.getIntent().getBooleanExtra("showMuteDialog", false);
            if (showMuteDialog) {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(activity.getIntent().getIntExtra("push_notification_id",0));

                PushNotification pushNotification = (PushNotification) activity.getIntent().getSerializableExtra("pushnotification");
                if (pushNotification != null) {
                    SubforumCache.getPushNotificationDao().delete(pushNotification);
                }

                final String notificationType = activity.getIntent().getStringExtra("notificationType");

                final String subFid = activity.getIntent().getStringExtra("notification_sub_fid");
                final String forumId = activity.getIntent().getStringExtra("notification_forum_id");
                final String topicId = activity.getIntent().getStringExtra("notification_topic_id");
                String username = activity.getIntent().getStringExtra("username");

                // forum is null when the id doesn't match a stored forum; the cases below that
                // need it check for null or fall back to an empty name.
                final TapatalkForum forum = forumHelper.getForumByIdString(
                        activity,
                        forumId);
                String title = activity.getIntent().getStringExtra("notification_topic_title");
                String contenttemp = "";
                String titletemp = "";
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                if ("newtopic".equals(notificationType)
                        || "guest_newtopic".equals(notificationType)) {
                    // A new-topic notification without a subforum id has nothing to mute, so an
                    // error dialog replaces the confirmation and the method returns here;
                    // everything else in initialize has already run.
                    if (StringUtil.isEmpty((CharSequence) subFid)) {
                        showUnsubscribeError();
                        return;
                    }
                    String subforumName = "";
                    if (forum != null) {
                        subforumName = forum.getSubscrebeSubForumNameBySFid(subFid);
                    }
                    titletemp = "" + subforumName;
                    contenttemp = getString(R.string.mute_confirm);
                } else if ("sub".equals(notificationType)) {
                    titletemp = "" + title;
                    contenttemp = getString(R.string.mute_confirm);
                } else if ("top_topic".equals(notificationType)) {
                    contenttemp = getString(R.string.push_setting_unsubscribe_daily_pick);
                } else if ("blog".equals(notificationType)) {
                    // The blog case names the forum when the forum id in the intent resolves to a
                    // stored forum.
                    contenttemp = getString(R.string.push_setting_unsubscribe_blog, forum != null ? forum.getName() : "");
                } else if ("follows_tt_topic".equals(notificationType)
                        || "follows_topic".equals(notificationType)) {
                    // For follow notifications the message is the username from the intent, and
                    // the title stays empty.
                    contenttemp = username;
                }

                builder.setTitle(titletemp)
                        .setMessage(contenttemp);
                builder.setPositiveButton(
                        getString(R.string.notification_settings_mute),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The click repeats the type switch. newtopic and guest_newtopic
                                // both mute a subforum, using the cached subforum or, when the
                                // cache has none, a minimal one built from the subforum and forum
                                // ids.
                                if ("newtopic".equals(notificationType)) {
                                    if (StringUtil.isEmpty((CharSequence) subFid) || forum == null) {
                                        showUnsubscribeError();
                                    } else {
                                        Subforum currentSubforum = SubforumCache.getInstance()
                                                .findSubforum(forum.getId(), subFid);
                                        if (currentSubforum == null) {
                                            currentSubforum = new Subforum();
                                            currentSubforum.setSubforumId(subFid);
                                            currentSubforum.setTapatalkForumId(""+forum.getId());
                                        }
                                        MuteManager muteManager = new MuteManager(
                                                activity);
                                        muteManager.muteSubforum(forum, currentSubforum);
                                    }

                                } else if ("guest_newtopic".equals(notificationType)) {
                                    if (StringUtil.isEmpty((CharSequence) subFid) || forum == null) {
                                        showUnsubscribeError();
                                    } else {
                                        Subforum currentSubforum = SubforumCache.getInstance()
                                                .findSubforum(forum.getId(), subFid);
                                        if (currentSubforum == null) {
                                            currentSubforum = new Subforum();
                                            currentSubforum.setSubforumId(subFid);
                                            currentSubforum.setTapatalkForumId(forum.getId() + "");
                                        }
                                        MuteManager muteManager = new MuteManager(
                                                activity);
                                        muteManager.muteSubforum(forum, currentSubforum);
                                    }
                                } else if ("sub".equals(notificationType)) {
                                    Topic topic = new Topic();
                                    topic.setId(topicId);
                                    MuteManager muteManager = new MuteManager(activity);
                                    // A subscribed-topic notification mutes that topic by the
                                    // topic id from the intent.
                                    muteManager.muteTopic(forum, topicId);
                                } else if ("top_topic".equals(notificationType)) {
                                    // top_topic and blog both store 0 for the same
                                    // recommended-topic setting.
                                    new PushSettingsManager(activity).saveRecommendTopicSetting("NotificationRecommendedTopic", 0);
                                } else if ("blog".equals(notificationType)) {
                                    new PushSettingsManager(activity).saveRecommendTopicSetting("NotificationRecommendedTopic", 0);
                                } else if ("follows_tt_topic".equals(notificationType)
                                        || "follows_topic".equals(notificationType)) {
                                    // Follow notifications send an add-setting request for
                                    // NT_FOLLOW with value 0 and pass no callback.
                                    String pushSettingsUrl = ApiUrls.getAddSettingUrl(activity, "NT_FOLLOW", 0);
                                    ApiRequestHelper.requestWithCallback(activity, pushSettingsUrl, null);
                                }


                                dialog.cancel();
                            }
                        });

                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                // With outside touches ignored, only the two buttons close the dialog.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        }
    }


    /**
     * Fits as many fixed-width tiles as the usable width allows and splits the leftover between
     * the two edges. Example: width 1080 minus two 48 margins is 984; with spacing 36 and tile
     * width 264, each is 300, so columns = 3, rem = 84 and gridPadding = 42 + 18 = 60. Header rows
     * span all columns so they sit alone on their row.
     */
    private void updateGridSpacing() {
        Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
        int width = d.getWidth() - (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2;
        int spacing = StringUtil.dpToPx(activity, 12.0F);
        float each = getResources().getDimension(R.dimen.square_tag_width) + spacing;
        int columns = (int) (width / each);
        int rem = (int) (width % each);
        int gridPadding = rem / 2 + spacing / 2;

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (dataSource.isHeaderPosition(position)) {
                    return columns;
                }
                return 1;
            }
        });
        gridLayoutManager.setSpanCount(columns);

        // The decoration is added once and later updated in place; only an update needs a full
        // rebind so existing items take the new offsets.
        if (spacingDecoration == null) {
            spacingDecoration = new GridSpacingDecoration();
            recyclerView.addItemDecoration(spacingDecoration);
            spacingDecoration.setSpanCount(columns);
            spacingDecoration.setHorizontalSpacing(spacing);
            spacingDecoration.setEdgePadding(gridPadding);
            spacingDecoration.setVerticalSpacing(spacing);
            spacingDecoration.setHeaderOffset(dataSource.getHeaderOffset());
        } else {
            spacingDecoration.setSpanCount(columns);
            spacingDecoration.setHorizontalSpacing(spacing);
            spacingDecoration.setEdgePadding(gridPadding);
            spacingDecoration.setVerticalSpacing(spacing);
            spacingDecoration.setHeaderOffset(dataSource.getHeaderOffset());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the tip header, which is always at adapter position 0, and refreshes the
     * decoration's header offset to match. The tip counter is reset to 0 in either case.
     */
    final void clearListTip() {
        if (dataSource.isHeaderEnabled()) {
            dataSource.setHeaderEnabled(false);
            adapter.notifyItemRemoved(0);
            if (spacingDecoration != null) {
                spacingDecoration.setHeaderOffset(dataSource.getHeaderOffset());
            }
        }
        PreferenceUtil.getPreferences(activity).edit().putInt(
                "favforum_list_tip_times", 0).apply();
    }

    /**
     * The positive button's listener is empty, so it only dismisses; an exception while showing is
     * swallowed.
     */
    void showUnsubscribeError() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.following_unsubscribe_error_messge))
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        try {
            dialog.show();
        }catch (Exception ignored){}
    }

    /**
     * Pagers may call this before the view exists; then initialize does nothing, and
     * onActivityCreated checks the hint again later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!initialized) {
                initialize();
            } else if (needsRefresh){
                loadAccounts(false);
            }
        }
    }

    /**
     * viewCreated must be set before initialize is tried, or that call would return without
     * building anything.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        viewCreated = true;
        taskRunner = new BackgroundTaskRunner(activity);
        if (getUserVisibleHint())
            initialize();
    }

    /**
     * Reads the current order of followables from the adapter and stores it three times in
     * sequence: the order store, the forum list saver, then the account sync that goes through the
     * order store.
     */
    public void syncForumList () {
        ArrayList<Followable> list = adapter.getFollowables();
        ForumOrderStore.saveOrder(list);

        ForumListSaver saver = new ForumListSaver(activity);
        saver.save(list);

        ForumOrderStore.syncAccounts(list);
    }

    /**
     * A ViewStub can be inflated only once, so it is inflated and filled on the first call; later
     * calls just show it again and reapply the theme background.
     */
    void showEmptyView() {
        if (emptyView == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.account_no_data_vs);
            emptyView = stub.inflate();

            ImageView icon = (ImageView) emptyView.findViewById(R.id.message_icon);
            TextView message = (TextView) emptyView.findViewById(R.id.message_text);

            icon.setImageResource(R.drawable.empty_group);
            message.setText(R.string.no_fav_forums);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBackgroundColor(ThemeUtil.getBackgroundColor(activity));
    }

    /**
     * Before the stub has been inflated there is no empty view, and the RecyclerView is left as it
     * is.
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The group item is cast to a forum, and its new collapsed state is recorded per forum id in
     * preferences.
     */
    public void onGroupClick(Object item, int groupPosition) {
        TapatalkForum forum = (TapatalkForum) item;
        if (expandableItemManager.isGroupExpanded(groupPosition)) {
            expandableItemManager.collapseGroup(groupPosition);
            PreferenceUtil.setForumCollapsed(activity, forum.getId(), true);
        } else {
            expandableItemManager.expandGroup(groupPosition);
            PreferenceUtil.setForumCollapsed(activity, forum.getId(), false);
        }
    }

    /**
     * Unfollows the clicked item. It is removed from the adapter first, and the empty view appears
     * when no data remains. A forum is marked as not collapsed and removed on a new thread by
     * ForumFollowTask. An interest tag is deleted locally, unsubscribed and dropped from the
     * stored order. A chat room is passed to ChatRoomSync.persistRoom.
     */
    public void onItemClick(Followable followable, int position, View itemView) {
        adapter.removeItem(position, itemView);
        adapter.notifyDataSetChanged();
        if (dataSource.getCount() <= 1
                    && dataSource.getCount() == 0) {
                showEmptyView();
            }

        if (followable instanceof TapatalkForum) {
            TapatalkForum forum = (TapatalkForum) followable;
            PreferenceUtil.setForumCollapsed(activity, forum.getId(), false);
            new Thread(new ForumFollowTask(activity, forum)).start();
        } else if (followable instanceof InterestTag) {
            InterestTag interestTag = (InterestTag) followable;
            InterestTagStore.deleteTag(activity, interestTag);
            new InterestTagManager(activity).unsubscribeTags(interestTag.getTag());
            InterestTagStore.deleteTag(activity, interestTag);
            ForumOrderStore.removeOrder(((InterestTag) followable).getOrderKey());
        } else if (followable instanceof ChatRoomListBean) {
            ChatRoomListBean chatRoom = (ChatRoomListBean) followable;
            ChatRoomSync.persistRoom(chatRoom);
        }
    }

    /**
     * Ignored before initialize because taskRunner and the adapter aren't ready. needsRefresh is
     * cleared before the task starts, so a login event during the load sets it again and causes
     * one more reload later.
     */
    public void loadAccounts(boolean sync) {
        if (initialized) {
            needsRefresh = false;
            taskRunner.execute(new RefreshTask(this, sync));
        }
    }

    /**
     * Padding is read again from resources, which may differ in the new configuration, and grid
     * columns are recomputed because the width may have changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            rootView.setPadding(padding, 0, padding, 0);
        }
        if (layoutManager instanceof GridLayoutManager) {
            updateGridSpacing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtil.hideKeyboard(getActivity(), recyclerView);
        // Reloads only when the list was marked stale and setup has finished.
        if (initialized && viewCreated && needsRefresh) {
            loadAccounts(false);
        }
    }

    @Override
    public void onDestroy() {
       // taskRunner is null if onActivityCreated never ran.
       if (taskRunner != null) {
           taskRunner.shutdown();
       }
        super.onDestroy();
    }

    /**
     * Releases both managers, detaches the adapter, then releases the whole wrapper chain. Flags
     * and layout references are reset so that initialize rebuilds everything for the next view.
     */
    @Override
    public void onDestroyView() {
        if (expandableItemManager != null) {
            expandableItemManager.release();
            expandableItemManager = null;
        }

        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        adapter = null;
        initialized = false;
        viewCreated = false;
        layoutManager = null;
        gridLayoutManager = null;
        linearLayoutManager = null;
        spacingDecoration = null;

        super.onDestroyView();
    }
}
