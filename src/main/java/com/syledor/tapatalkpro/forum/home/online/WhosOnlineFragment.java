/*
 * Shows the users currently online in a forum as a paged list with pull-to-refresh. A request runs
 * from loadPage to the online-users loader, whose WeakPageCallback stores the reply in allUsers.
 * loadPagedUsers then cuts out the current page and passes it through a LoadingHelper, whose
 * WeakUserListCallback appends it to userList and the adapter. Both callbacks write directly into
 * the paging fields isLoading, noMoreData, pageNumber, totalCount and allUsers, so those fields
 * are state shared with them. onCreateView must run before onActivityCreated, which wires the
 * list, registers the scroll and refresh listeners and starts the first load.
 */
package com.syledor.tapatalkpro.forum.home.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.OnlineUsersLoader;
import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadHandler;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.LoadingHelper;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ActivityAttachListener;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class WhosOnlineFragment extends BaseDirectoryFragment implements AdapterView.OnItemClickListener,
        ActivityAttachListener {
    private View rootView;
    private ActionBar mActionBar;
    /**
     * Set by newInstance and restored from the saved state under "forumstatus"; most methods
     * dereference it without a null check.
     */
    ForumStatus forumStatus;
    MarkAllReadHandler markReadTask;
    public OnlineUsersAdapter adapter;
    /**
     * One-based page counter; onScroll raises it before each next-page request and refresh resets
     * it to 1.
     */
    int pageNumber = 1;
    int pageSize = 20;
    int totalCount = 0;
    private boolean isLoaded = false;
    /**
     * Set in loadPage and cleared by the callbacks; while it is true, scrolling and refresh start
     * no new request.
     */
    boolean isLoading = false;
    /**
     * Once this is true, reaching the end of the list requests no more pages until refresh clears
     * it.
     */
    boolean noMoreData = false;
    private boolean isInitialized = false;
    /**
     * Holds the whole latest reply from the loader; pages are sliced from this list, not from
     * userList.
     */
    ArrayList allUsers = new ArrayList();
    List<UserBean> userList = new ArrayList<UserBean>();
    private List<UserBean> cachedUsers = new ArrayList<UserBean>();
    public boolean loadedFromServer = false;
    public boolean showFooter = false;
    public boolean isDirty = false;
    /**
     * Keeps the loading placeholder to the first onActivityCreated of this instance.
     */
    private boolean hasInitialized = false;
    boolean canWhoOnline = false;
    BaseActivity activity;
    View progressView;
    View footerView;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;

    public static WhosOnlineFragment newInstance(ForumStatus mForumStatus) {
        WhosOnlineFragment whosOnlineFragment = new WhosOnlineFragment();
        // The forum is stored only in a field, which is why onSaveInstanceState has to persist it.
        whosOnlineFragment.forumStatus = mForumStatus;
        return whosOnlineFragment;
    }

    private void loadUsers(ArrayList onlineUsers) {
        LoadingHelper helper = new LoadingHelper(activity, forumStatus);
        // Each call creates a new callback bound to this fragment; the helper's reply arrives in
        // WeakUserListCallback.
        helper.load(onlineUsers, new WeakUserListCallback(activity, WhosOnlineFragment.this));
    }

    private void loadPage(final boolean isRefresh) {
        // Returns without setting isLoading while there is no activity or forum yet.
        if (activity == null)
            return;
        if (forumStatus == null)
            return;
        isLoading = true;

        // Local path: after a helper load has finished, and when the forum is not in advanced
        // mode, the next page is cut from allUsers and no new request is made.
        if (loadedFromServer && !forumStatus.isAdvancedOnlineUsers()) {
            try {
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(footerView);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            loadPagedUsers();
            return;
        }

        try {
            if (showFooter && !loadedFromServer && !isRefresh && (listView.getFooterViewsCount() < 0))
                listView.addFooterView(footerView);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The isRefresh flag travels with the callback, which uses it to decide whether to record
        // the total and whether to roll back pageNumber on an empty reply.
        OnlineUsersLoader loader = new OnlineUsersLoader(activity, forumStatus);
        loader.loadOnlineUsers(pageNumber, pageSize, new WeakPageCallback(activity, WhosOnlineFragment.this,
                isRefresh));

    }

    private void updateActionBar() {
        mActionBar = activity.getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setTitle(getResources().getString(R.string.whosonline));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ics_peopleonline_layout, container, false);
        progressView = rootView.findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
        return rootView;
    }

    void loadPagedUsers() {
        // In advanced mode the whole list goes to the helper without slicing.
        if (forumStatus.isAdvancedOnlineUsers()) {
            loadUsers(allUsers);
            return;
        }
        int pages = allUsers.size() / pageSize;
        int rem = allUsers.size() % pageSize;
        // Rounds the count up and treats a short or empty list as one page: 45 users give 2 pages
        // plus a remainder of 5, so 3; 40 give exactly 2; 15 or 0 give 1.
        pages = pages > 0 ? (rem > 0 ? pages + 1 : pages) : 1 /* at least one page */;

        if (pages == 1) {
            loadUsers(allUsers);
        } else {
            // Start index is (pageNumber - 1) * pageSize; the end is capped at the list size. For
            // example, page 2 of 45 users copies indices 20 to 39.
            int i = (pageNumber - 1) * pageSize;
            int end = i + 20;
            ArrayList pagedUsers = new ArrayList();
            // For page 3 of 45 users the end of 60 is capped at 45, so indices 40 to 44 are
            // copied.
            for (i = i; i < (allUsers.size() > end ? end : allUsers.size()); i++) {
                pagedUsers.add((UserBean) allUsers.get(i));
            }
            loadUsers(pagedUsers);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for the loaders, callbacks and action bar; loadPage does nothing while it is
        // null.
        activity = (BaseActivity) getActivity();

        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }

        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());

        // Read once here; onScroll and refresh use this cached value for logged-in users.
        canWhoOnline = forumStatus.isCanWhoOnline();
        footerView = new TapaTalkLoading(activity);
        adapter = new OnlineUsersAdapter(activity, forumStatus, this, canWhoOnline);

        if (!hasInitialized) {
            progressView.setVisibility(View.VISIBLE);
            adapter.showLoading();
            hasInitialized = true;
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The end of the list is reached when the last visible position equals the item
                // count; for example, 10 + 10 against 20 items.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Logged-in users page only with online-list permission, and guests only when
                // guest viewing is allowed; otherwise scrolling never loads.
                if (forumStatus.isLogin()) {
                    if (canWhoOnline) {
                        if (lastInScreen == totalItemCount && !isLoading) {
                            if (!noMoreData) {
                                // Raised before loadPage so the loader is asked for the next page;
                                // WeakPageCallback lowers it again if that page comes back empty.
                                pageNumber++;
                                loadPage(true);
                                // The footer spinner is added only when none is attached, so
                                // repeated scroll events do not stack footers.
                                if (listView.getFooterViewsCount() == 0) {
                                    try {
                                        listView.addFooterView(footerView);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (forumStatus.isGuestWhosOnline()) {
                        if (lastInScreen == totalItemCount && !isLoading) {
                            if (!noMoreData) {
                                pageNumber++;
                                loadPage(true);
                                if (listView.getFooterViewsCount() == 0) {
                                    try {
                                        listView.addFooterView(footerView);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // The first load follows the same permission rules as scrolling; without permission the
        // progress view is hidden and the adapter shows its empty state.
        if (forumStatus.isLogin()) {
            loadPage(false);
        } else {
            if (forumStatus.isGuestWhosOnline()) {
                loadPage(false);
            } else {
                progressView.setVisibility(View.GONE);
                adapter.showEmpty();
            }
        }
        updateActionBar();
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title and up arrow are re-applied whenever the fragment is shown again.
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // onActivityCreated reads the forum back under this key after the fragment is recreated.
        savedInstanceState.putSerializable("forumstatus", forumStatus);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only view type 1 rows open a profile, built from the row's name, id and avatar. View
        // type 4 rows are also cast to UserBean and trigger ad handling only when their auid is
        // non-zero.
        if (adapterView.getAdapter().getItemViewType(position) == 1) {
            UserBean user = (UserBean) adapterView.getAdapter().getItem(position);
            UserInfo userinfo = new UserInfo();
            userinfo.setUserAvatarUrl(user.getForumAvatarUrl());
            userinfo.setUsername(user.getForumUsername());
            userinfo.setUserid(String.valueOf(user.getFuid()));

            new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId())
                    .setUserName(userinfo.getUsername())
                    .setUserId(userinfo.getUserid())
                    .setForum(forumStatus.tapatalkForum)
                    .setFlag(1)
                    .open();

        } else if (adapterView.getAdapter().getItemViewType(position) == 4) {
            UserBean feedAd = ((UserBean) adapterView.getAdapter().getItem(position));
            if (feedAd.getAuid() != 0) {
                StringUtil.handleAdClick();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Groups are removed only once the fragment has its activity.
        if (activity != null) {
            menu.removeGroup(0);
            menu.removeGroup(1);
            menu.removeGroup(2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // mark the whole forum as read
        if (item.getItemId() == 7005) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setMessage(activity.getString(R.string.mark_entireforum_message))
                    .setPositiveButton(activity.getString(R.string.dlg_positive_button),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Read state is cleared both through the handler and on the
                                    // local forum status before the list is redrawn.
                                    markReadTask = new MarkAllReadHandler(forumStatus, activity);
                                    markReadTask.clearNewPosts();
                                    forumStatus.cleanNewPost();

                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }).setNegativeButton(activity.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
            return true;
        } else if (item.getItemId() == 1001) {
            // refresh
            if (swipeRefreshLayout != null) {
                // Shows the spinner by hand because this path does not start from a swipe.
                swipeRefreshLayout.setRefreshing(true);
            }
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Ignored while a load is running, so an in-flight reply is not mixed with a reset page
        // counter.
        if (isLoading)
            return;
        if (userList != null) {
            userList.clear();
        }

        if (cachedUsers != null) {
            cachedUsers.clear();
        }

        // Resets paging so the next load starts again from page 1 with a fresh loader request
        // rather than the local re-slice.
        pageNumber = 1;
        noMoreData = false;
        loadedFromServer = false;
        isLoaded = false;
        if (forumStatus.isLogin()) {
            if (canWhoOnline && !isLoading) {
                loadPage(false);
                return;
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Logged in without permission: setting loadedFromServer makes a later loadPage
                // take the local path unless the forum is in advanced mode.
                loadedFromServer = true;
            }
        } else {
            if (forumStatus.isGuestWhosOnline()) {
                loadPage(false);
                return;
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
        // Reached only when no load was started, so the list falls back to its empty state.
        progressView.setVisibility(View.GONE);
        adapter.showEmpty();
    }

    @Override
    public void onActivityAttached(BaseActivity activity) {
        // updateActionBar reads the cached activity field, not this parameter.
        updateActionBar();
    }

}
