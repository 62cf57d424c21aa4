/*
 * Lets the user pick a forum member to chat with. It first lists cached forum users, or, when the
 * cache gives none, the forum profiles the account follows, which are fetched and then cached,
 * along with contacts from the contact cache run through LoadingHelper. Given a keyword, search
 * clears the shown lists and schedules a server user search one second later, and searchLocalUsers
 * filters the local lists. Server results skip fuids already matched locally, and scrolling to the
 * bottom during a search fetches further 20-user pages. Tapping a user goes through onItemClick to
 * a profile check and chat, a forum conversation or PM, or an invite dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.follow.InviteHelper;
import com.syledor.tapatalkpro.action.follow.ProfileFollowCallback;
import com.syledor.tapatalkpro.action.follow.ProfileFollowChecker;
import com.syledor.tapatalkpro.action.forumpm.UserSearchListener;
import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.ContactCache;
import com.syledor.tapatalkpro.follow.FollowListLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.follow.UsersCallback;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.ForumUserCache;
import com.syledor.tapatalkpro.util.ForumUserCallback;
import com.syledor.tapatalkpro.util.LoadingHelper;
import com.syledor.tapatalkpro.util.ProfileChatLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.UserListCallback;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ChatItemClickListener so the adapter reports row taps to onItemClick.
 */
public class ChatSearchUserActivity extends BaseActivity implements ChatItemClickListener {
    /**
     * Page number for the server search: search resets it to 1, the scroll listener raises it, and
     * searchPms lowers it again when a further page comes back empty.
     */
    int page = 1;
    /**
     * Set when a server page returns at least 20 users and cleared when one returns none; the
     * scroll listener asks for another page only while it is set.
     */
    boolean hasMorePages = false;
    ChatSearchAdapter userAdapter;
    LinearLayoutManager layoutManager;
    ForumStatus forumStatus;
    /**
     * Read from the chat_profile_enabled preference, default true. When set, tapping a Tapatalk
     * user goes straight to the profile check, and non-Tapatalk users can be offered an invite.
     */
    boolean chatProfileEnabled;

    private ActionBar actionBar;
    /**
     * Keyword the scroll listener repeats when it asks for the next page; an empty value stops
     * paging.
     */
    String searchKeyword;
    EditText searchEditText;
    ImageView clearButton;
    /**
     * While false, results of the background loads are copied into the shown lists; while true,
     * searchPms keeps server results and the scroll listener pages.
     */
    boolean isSearching = false;
    private ChatSearchTextWatcher searchTextWatcher;
    private RecyclerView userRecyclerView;
    private boolean pendingSearch = false;

    TapaTalkToChatBean selectedChatBean;
    private boolean searchEnabled = true;
    /**
     * Starts true so the scroll listener asks for no further page until a search response has
     * cleared it.
     */
    boolean searchInProgress = true;

    /**
     * Timing state for the gap between search calls; a lastInputTime of 0 marks the first call.
     */
    long lastInputTime = 0;
    long currentInputTime = 0;
    boolean isFirstInput = false;
    boolean keepTimer = false;
    /**
     * Holds the pending delayed server search; search swaps in a new Timer when calls come fast.
     */
    public Timer searchTimer = new Timer();

    private int initialPage = 1;

    private boolean unusedFlag = false;


    private int searchCount = 0;

    /**
     * Users from ForumUserCache or, if none were cached, from the followed-profiles list;
     * displayedUsers is the copy shown while not searching.
     */
    List<UserBean> cachedUsers = new ArrayList<>();
    /**
     * Server search results after LoadingHelper; a first page replaces them, later pages append.
     */
    List<UserBean> pmSearchResults = new ArrayList<>();

    List<UserBean> displayedUsers = new ArrayList<>();
    /**
     * Restored into filteredContacts by the clear button and searched by searchLocalUsers.
     */
    List<UserBean> contactUsers = new ArrayList<>();
    List<UserBean> filteredContacts = new ArrayList<>();
    /**
     * Contacts from ContactCache, run through LoadingHelper on first load or taken as stored on
     * resume; filteredUsers is the copy shown.
     */
    List<UserBean> cachedForumUsers = new ArrayList<>();
    List<UserBean> filteredUsers = new ArrayList<>();
    /**
     * Local matches built by searchLocalUsers from cachedUsers, cachedForumUsers and contactUsers,
     * in that order.
     */
    List<UserBean> searchMatches = new ArrayList<>();

    /**
     * Fuids already placed in searchMatches. They let later local lists skip a user found earlier
     * and keep server results from repeating a local match.
     */
    List<Integer> seenFuids = new ArrayList<>();
    /**
     * User last tapped; checkUserProfile and openChat read it, so onItemClick must set it before
     * they run.
     */
    UserBean selectedUser = null;

    /**
     * Hands the five shown lists to the adapter in a fixed order and redraws; every change to a
     * shown list reaches the screen only through here.
     */
    final void refreshAdapter() {
        userAdapter.updateData(searchMatches, displayedUsers, filteredContacts, pmSearchResults, filteredUsers);
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle arg0) {
        // Applied before super.onCreate and setContentView, so the theme is in place before the
        // layout is inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(arg0);
        setContentView(R.layout.chat_search_user_layout);
        setToolbar(findViewById(R.id.toolbar));

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        chatProfileEnabled = preference.getBoolean("chat_profile_enabled", true);


        // The forum id extra selects the ForumStatus. If getForumStatus returns null, no user
        // lists are loaded, onResume does nothing, and searchPms returns early unless a search is
        // active.
        int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ConversationManager.getInstance().getForumStatus(forumId);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        userRecyclerView = (RecyclerView) findViewById(R.id.chat_search_user_recylerview);
        userRecyclerView.setLayoutManager(layoutManager);


        searchEditText = (EditText) findViewById(R.id.custom_searchview_edittext);
        searchEditText.setHint(getResources().getString(R.string.search_people));
        clearButton = (ImageView) findViewById(R.id.custom_searchview_clear);
        clearButton.setVisibility(View.INVISIBLE);
        // Empties the field and both result lists, then shows the unfiltered copies of the three
        // cached lists again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                pmSearchResults.clear();
                searchMatches.clear();
                displayedUsers.clear();
                displayedUsers.addAll(cachedUsers);
                filteredContacts.clear();
                filteredContacts.addAll(contactUsers);
                filteredUsers.clear();
                filteredUsers.addAll(cachedForumUsers);
                refreshAdapter();

            }
        });


        if (searchTextWatcher == null) {
            searchTextWatcher = new ChatSearchTextWatcher(this);
        }

        searchEditText.addTextChangedListener(searchTextWatcher);

        if (userAdapter == null) {
            userAdapter = new ChatSearchAdapter(this);
            userAdapter.setClickListener(this);
        }
        // A loading row shows until the background loads below finish; each load path ends by
        // removing it.
        userAdapter.addLoadingItem();
        userRecyclerView.setAdapter(userAdapter);

        // Loads in a chain. Cached forum users come first; if the cache gives null, the followed
        // forum profiles are fetched and written back to the cache. Either way, the forum's cached
        // contacts are then passed through LoadingHelper.
        if (forumStatus != null) {
            ForumUserCache cache = new ForumUserCache(this);
            cache.loadUsers(this, new ForumUserCallback() {
                @Override
                public void onUsersLoaded(List<UserBean> forumUsers) {
                    // A non-null list, even an empty one, counts as cached, so the network
                    // fallback runs only on null.
                    if (forumUsers != null) {
                        cachedUsers.clear();
                        cachedUsers.addAll(forumUsers);
                        displayedUsers.clear();
                        displayedUsers.addAll(cachedUsers);
                        refreshAdapter();

                        // The loading row is put back rather than dropped, because the contact
                        // load still follows.
                        userAdapter.removeLoadingItem();
                        userAdapter.addLoadingItem();
                        userAdapter.notifyDataSetChanged();

                        // Contacts are looked up by the forum id as a string, capped at 100.
                        List<UserBean> contactCache = ContactCache.getInstance(ChatSearchUserActivity.this).getContacts(String.valueOf(forumStatus.getForumId()), 100);
                        // No cached contacts means nothing more will load, so the loading row
                        // goes.
                        if (contactCache.size() == 0) {
                            userAdapter.removeLoadingItem();
                            userAdapter.notifyDataSetChanged();
                        } else {
                            LoadingHelper helper = new LoadingHelper(ChatSearchUserActivity.this, forumStatus);
                            helper.load(contactCache, new UserListCallback() {
                                @Override
                                public void onLoadSuccess(List<UserBean> users) {
                                    // A null or empty result keeps the old cachedForumUsers, but
                                    // the loading row is removed in every case.
                                    if (users != null && users.size() > 0) {
                                        cachedForumUsers.clear();
                                        cachedForumUsers.addAll(users);
                                        // While a search runs, the shown list is left alone; the
                                        // new contacts still land in cachedForumUsers for
                                        // searchLocalUsers and the clear button.
                                        if (!isSearching) {
                                            filteredUsers.clear();
                                            filteredUsers.addAll(cachedForumUsers);
                                            refreshAdapter();
                                        }
                                    }

                                    userAdapter.removeLoadingItem();
                                    userAdapter.notifyDataSetChanged();

                                }

                                @Override
                                public void onLoadStarted(List<UserBean> users) {

                                }

                                @Override
                                public void onLoadMore(List<UserBean> users) {

                                }
                            });
                        }
                    } else {
                        // Fallback when nothing is cached: fetch the profiles this account follows
                        // on the forum, page 1 with up to 100 entries.
                        FollowListLoader loader = new FollowListLoader(ChatSearchUserActivity.this);
                        loader.loadList(FollowListType.FORUM_PROFILE_FOLLOWING,
                                AccountManager.getInstance().getAuId(),
                                StringUtil.toInt(forumStatus.getForumId()),
                                StringUtil.toInt(forumStatus.getUserId()),
                                1,
                                100,
                                "",
                                "",
                                new UsersCallback() {
                                    @Override
                                    public void onUsersLoaded(ArrayList<UserBean> users) {
                                        if (users != null && users.size() > 0) {
                                            // Writing the list under the forum URL and user id
                                            // lets the next visit take the cache branch above.
                                            new ForumUserCache(ChatSearchUserActivity.this)
                                                    .cacheUsers(users, forumStatus.getUrl(), forumStatus.getUserId());
                                            cachedUsers.clear();
                                            cachedUsers.addAll(users);
                                            if (!isSearching) {
                                                displayedUsers.clear();
                                                displayedUsers.addAll(cachedUsers);
                                                refreshAdapter();
                                            }
                                            userAdapter.removeLoadingItem();
                                            userAdapter.addLoadingItem();
                                            userAdapter.notifyDataSetChanged();

                                            List<UserBean> contactCache = ContactCache.getInstance(ChatSearchUserActivity.this).getContacts(String.valueOf(forumStatus.getForumId()), 100);
                                            if (contactCache.size() == 0) {
                                                userAdapter.removeLoadingItem();
                                                userAdapter.notifyDataSetChanged();
                                            } else {
                                                LoadingHelper helper = new LoadingHelper(ChatSearchUserActivity.this, forumStatus);
                                                helper.load(contactCache, new UserListCallback() {
                                                    @Override
                                                    public void onLoadSuccess(List<UserBean> users) {
                                                        if (users != null && users.size() > 0) {
                                                            cachedForumUsers.clear();
                                                            cachedForumUsers.addAll(users);
                                                            if (!isSearching) {
                                                                filteredUsers.clear();
                                                                filteredUsers.addAll(cachedForumUsers);
                                                                refreshAdapter();
                                                            }
                                                        }

                                                        userAdapter.removeLoadingItem();
                                                        userAdapter.notifyDataSetChanged();

                                                    }

                                                    @Override
                                                    public void onLoadStarted(List<UserBean> users) {

                                                    }

                                                    @Override
                                                    public void onLoadMore(List<UserBean> users) {

                                                    }
                                                });
                                            }
                                        } else {
                                            // No followed profiles: still go on to the contact
                                            // cache so that list is shown.
                                            userAdapter.removeLoadingItem();
                                            userAdapter.addLoadingItem();
                                            userAdapter.notifyDataSetChanged();

                                            List<UserBean> contactCache = ContactCache.getInstance(ChatSearchUserActivity.this).getContacts(String.valueOf(forumStatus.getForumId()), 100);
                                            if (contactCache.size() == 0) {
                                                userAdapter.removeLoadingItem();
                                                userAdapter.notifyDataSetChanged();
                                            } else {
                                                LoadingHelper helper = new LoadingHelper(ChatSearchUserActivity.this, forumStatus);
                                                helper.load(contactCache, new UserListCallback() {
                                                    @Override
                                                    public void onLoadSuccess(List<UserBean> users) {
                                                        if (users != null && users.size() > 0) {
                                                            cachedForumUsers.clear();
                                                            cachedForumUsers.addAll(users);
                                                            if (!isSearching) {
                                                                filteredUsers.clear();
                                                                filteredUsers.addAll(cachedForumUsers);
                                                                refreshAdapter();
                                                            }
                                                        }

                                                        userAdapter.removeLoadingItem();
                                                        userAdapter.notifyDataSetChanged();

                                                    }

                                                    @Override
                                                    public void onLoadStarted(List<UserBean> users) {

                                                    }

                                                    @Override
                                                    public void onLoadMore(List<UserBean> users) {

                                                    }
                                                });
                                            }
                                        }

                                    }
                                });
                    }
                }
            }, forumStatus.getUrl(), forumStatus.getUserId());
        }
        userRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds the first visible position to the visible child count; reaching the item
                // count means the last row is on screen. Example: first visible 12, 8 children and
                // 20 items give 20 >= 20, so the bottom is reached.
                int visibleItemCount = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                boolean isBottom = visibleItemCount != 0 && visibleItemCount >= totalItemCount;
                if (isSearching) {
                    // searchPms sets searchInProgress at once, so further scroll events while a
                    // page loads don't request it again.
                    if (!StringUtil.isEmpty(searchKeyword) && isBottom && hasMorePages && !searchInProgress) {
                        userAdapter.removeLoadingItem();
                        userAdapter.addLoadingItem();
                        userAdapter.notifyDataSetChanged();
                        // Raised before the request; searchPms lowers it again if this page comes
                        // back empty.
                        page++;
                        searchPms(searchKeyword, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                KeyboardUtil.hideKeyboard(this, searchEditText);
                finish();
                break;
        }
        // Returns false even after handling home.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a forum there is no key for the contact cache.
        if (forumStatus == null) {
            return;
        }
        // Refreshes cachedForumUsers from the contact cache without LoadingHelper, so contacts
        // saved elsewhere, such as after an invite, become searchable. The adapter shows
        // filteredUsers, so the visible list changes only when that copy is next refilled.
        List<UserBean> contactCache = ContactCache.getInstance(ChatSearchUserActivity.this).getContacts(String.valueOf(forumStatus.getForumId()), 100);
        if (contactCache.size() != 0) {
            cachedForumUsers.clear();
            cachedForumUsers.addAll(contactCache);
            refreshAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Runs one server user search for the current page, 20 users per page. A first page (loadMore
     * false) replaces pmSearchResults and a later page appends to it; an empty answer ends paging.
     * It is called from the search timer's background thread and from the scroll listener.
     */
    private void searchPms(final String keyword, final boolean loadMore) {
        searchInProgress = true;
        // With no forum the task cannot run, but the early return is skipped while a search is
        // active.
        if (forumStatus == null && !isSearching) {
            searchInProgress = false;
            return;
        }
        UserSearchTask searchTask = new UserSearchTask(forumStatus, this, new UserSearchListener() {

            @Override
            public void onUsersLoaded(List<UserBean> userList, String searchId, String errorMessage) {
                if (userList != null && userList.size() > 0) {
                    // Works on a copy, so changes to the task's own list don't affect this pass.
                    final List<UserBean> tmpUserList = new ArrayList<>();
                    tmpUserList.addAll(userList);
                    // Cleared only once users have arrived, so the previous results stay visible
                    // until then.
                    if (!loadMore) {
                        pmSearchResults.clear();
                    }
                    // A full page of 20 suggests another page exists; a shorter page leaves
                    // hasMorePages as it was.
                    if (tmpUserList.size() >= 20) {
                        hasMorePages = true;
                    }
                    // Results arriving while no search is active are not added.
                    if (isSearching) {
                        searchInProgress = false;

                        LoadingHelper helper = new LoadingHelper(ChatSearchUserActivity.this, forumStatus);
                        helper.load(tmpUserList, new UserListCallback() {
                            @Override
                            public void onLoadSuccess(List<UserBean> users) {
                                if (users != null && users.size() > 0) {
                                    // Users already shown among the local matches are skipped by
                                    // fuid, using seenFuids from the latest searchLocalUsers run.
                                    for (UserBean user : users) {
                                        if (!seenFuids.contains(user.getFuid())) {
                                            pmSearchResults.add(user);

                                        }
                                    }
                                    refreshAdapter();

                                }
                            }

                            @Override
                            public void onLoadStarted(List<UserBean> users) {

                            }

                            @Override
                            public void onLoadMore(List<UserBean> users) {

                            }
                        });
                    }


                } else {
                    searchInProgress = false;
                    hasMorePages = false;
                    if (loadMore) {
                        // Undoes the scroll listener's increment, so page again names the last
                        // page that returned users. Example: page 3 comes back empty and page
                        // returns to 2.
                        page--;
                    } else if (!StringUtil.isEmpty(errorMessage)) {
                        Toast.makeText(ChatSearchUserActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Asks for up to 20 users on the current page.
        searchTask.search(keyword, page, 20, keyword);

    }

    void searchLocalUsers(final String keyword) {
        // The filter runs on the main thread, after the current message, as the lists it reads and
        // fills are changed and shown there. The handler is signalled with message 0 when the
        // match list is ready, so the UI is updated from there.
        final ChatSearchHandler handler = new ChatSearchHandler(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchMatches.clear();
                seenFuids.clear();
                // Earlier lists win: a user found in cachedUsers is not added again from the later
                // lists.
                addMatchingUsers(searchMatches, cachedUsers, keyword);
                addMatchingUsers(searchMatches, cachedForumUsers, keyword);
                addMatchingUsers(searchMatches, contactUsers, keyword);
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Appends each user from one list whose name contains the keyword and whose fuid is not yet in
     * seenFuids, then records the fuid of every entry in matches. The keyword match is a
     * case-sensitive substring test. Example with keyword anna: cachedUsers has anna (5), and
     * cachedForumUsers has anna (5) and hanna (7). The first call adds 5; the second skips 5 and
     * adds 7, leaving seenFuids as 5, 5, 7, since earlier matches are recorded again.
     */
    private void addMatchingUsers(List<UserBean> matches, List<UserBean> users, String keyword) {
        for (int i = 0; i < users.size(); i++) {
            UserBean user = users.get(i);
            if (user.getUsernameOrTTUserName().contains(keyword) && !seenFuids.contains(user.getFuid())) {
                matches.add(user);
            }
        }
        // mark every match so far as seen, so the next lists skip these users
        for (int i = 0; i < matches.size(); i++) {
            UserBean user = matches.get(i);
            seenFuids.add(Integer.valueOf(user.getFuid()));
        }
    }

    /**
     * Shows a progress dialog while the follow status for selectedUser is fetched, then picks the
     * route. A successful answer that reports blocking either way, or no chat permission, goes to
     * openChat. Any other answer builds a TapaTalkToChatBean and starts a chat through
     * ChatManager.
     */
    final void checkUserProfile() {
        final ProgressDialog pd = StringUtil.showProgressDialog(this, getString(R.string.loading), 0);
        pd.show();
        ProfileFollowChecker profileChecker = new com.syledor.tapatalkpro.action.follow.ProfileFollowChecker(this);
        profileChecker.checkFollowStatus(forumStatus, String.valueOf(selectedUser.getFuid()),
                selectedUser.getAuid(), 1,
                new ProfileFollowCallback() {
                    @Override
                    public void onResult(boolean isSuccess, ProfilesCheckFollowBean profileBean) {
                        // Dismissed first, so the dialog closes whatever the outcome.
                        pd.dismiss();
                        if (isSuccess && profileBean != null) {
                            if (profileBean.isBlocked() || profileBean.isBlocking()) {
                                openChat();
                                return;
                            }
                            if (!profileBean.isCanChat()) {
                                openChat();
                                return;
                            }
                        }
                        // The chat bean's can-chat flag is true only when the forum allows this
                        // account to send PMs and it is logged in.
                        boolean isCanChat = forumStatus.isCanSendPm() && forumStatus.isLogin();
                        selectedChatBean = new TapaTalkToChatBean(profileBean.isForumProfileEnable(),
                                selectedUser.getForumAvatarUrl(), selectedUser.getUserDisplayNameOrUserName()
                                , selectedUser.getTapaUsername(), selectedUser.getAuid() + "", isCanChat);
                        selectedChatBean.setForumStatus(forumStatus);

                        TapatalkTracker.getInstance()
                                .logSimpleEvent("Forum Home View : New Chat", TapatalkTracker.TrackerType.ALL);
                        ChatManager.getInstance().startChatWithForumUser(ChatSearchUserActivity.this, selectedChatBean);
                    }
                });
    }

    /**
     * Picks the forum-side route for selectedUser. Logged in with PM rights opens a conversation
     * when the forum supports conversations, or a private message otherwise. Logged in without PM
     * rights shows a no-permission dialog, and not logged in shows a login prompt.
     */
    final void openChat() {
        if (forumStatus.isLogin()) {
            if (forumStatus.isCanSendPm()) {
                if (forumStatus.isSupportConversation()) {
                    ProfileChatLauncher.openConversation(this, selectedUser.getUserDisplayNameOrUserName(), forumStatus);
                } else {
                    ProfileChatLauncher.openPm(this, forumStatus, selectedUser.getUserDisplayNameOrUserName());
                }
            } else {
                ChatInviteDialog inviteDialog = new ChatInviteDialog(this, forumStatus, selectedUser);
                inviteDialog.showNoPermissionDialog();

            }
        } else {
            ChatInviteDialog inviteDialog = new ChatInviteDialog(this, forumStatus, selectedUser);
            inviteDialog.showLoginPrompt();
        }
    }


    @Override
    public final void onItemClick(Object item, int viewType) {
        // Only these four view types are handled as UserBean rows; taps on other rows are ignored.
        if (viewType == 2 || viewType == 6 || viewType == 1 || viewType == 4) {
            selectedUser = (UserBean) item;
            if (selectedUser != null) {
                if (selectedUser.isTapaUser()) {
                    // Tapping one's own account only shows a message, and its OK button just
                    // closes it.
                    if (selectedUser.getAuid() == AccountManager.getInstance().getAuId()) {
                        new android.app.AlertDialog.Builder(ChatSearchUserActivity.this).
                                setMessage(R.string.chat_talk_to_yourself).
                                setPositiveButton(R.string.post_countdown_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();

                    } else {
                        if (chatProfileEnabled) {
                            checkUserProfile();
                        } else {
                            // Lets the user choose between the profile chat (first item) and the
                            // forum route (any other item).
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChatSearchUserActivity.this);
                            builder.setTitle(getString(R.string.profiles_chat_select));
                            final boolean finalIsCanSendPm = true;
                            builder.setItems(R.array.profile_chat_pm_list, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        checkUserProfile();
                                    } else {
                                        if (finalIsCanSendPm) {
                                            // When not logged in, this shows a plain message
                                            // instead of openChat's login prompt.
                                            if (forumStatus.isLogin()) {

                                                openChat();
                                            } else {
                                                String msg = getResources().getString(R.string.chat_pm_not_login);
                                                new AlertDialog.Builder(ChatSearchUserActivity.this)
                                                        .setMessage(msg)
                                                        .setPositiveButton(getResources().getString(R.string.post_countdown_ok),
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                    }
                                                                }).create().show();
                                            }
                                        } else {
                                            openChat();
                                        }
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    }
                } else {
                    // For non-Tapatalk users, 1 marks that an invite was already sent. The cached
                    // contact with the same forum username is checked too, because onInvite saves
                    // the flag there.
                    int sendInviteEmailUser = selectedUser.getIsSendInviteEmail();

                    if (sendInviteEmailUser != 1) {
                        List<UserBean> known = ContactCache.getInstance(ChatSearchUserActivity.this).searchContacts(forumStatus.getForumId(),
                                selectedUser.getForumUsername(), 1);
                        // Only the first match is used.
                        UserBean userBean = known.isEmpty() ? null : known.get(0);
                        if (userBean != null) {
                            sendInviteEmailUser = userBean.getIsSendInviteEmail();
                        }
                    }
                    if (sendInviteEmailUser != 1) {
                        // An invite is offered only when chat profiles are enabled and the forum
                        // supports invites; otherwise the tap goes to openChat.
                        if (chatProfileEnabled && forumStatus.isTtInvite()) {
                            final UserBean bean = selectedUser;
                            if (forumStatus != null) {
                                ChatInviteDialog inviteDialog = new ChatInviteDialog(this, forumStatus, bean);
                                inviteDialog.showInviteDialog(new InviteCallback() {
                                    @Override
                                    public void onInvite() {
                                        // Marking and saving the contact first means later taps on
                                        // this user skip the invite and open the chat.
                                        bean.setIsSendInviteEmail(1);
                                        ContactCache.getInstance(ChatSearchUserActivity.this).saveContact(forumStatus.getForumId(), bean);
                                        // The invite goes as a conversation when supported, else
                                        // as a forum PM when PMs are enabled; with neither,
                                        // nothing is sent, though the contact stays marked.
                                        if (forumStatus.isSupportConversation()) {
                                            InviteHelper.sendInvitePm(ChatSearchUserActivity.this, forumStatus,
                                                    bean.getUserDisplayNameOrUserName());
                                        } else {
                                            if (forumStatus.isPmEnable()) {
                                                InviteHelper.sendInviteForumPm(ChatSearchUserActivity.this,
                                                        forumStatus, bean.getUserDisplayNameOrUserName());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                        openChat();
                                    }
                                });
                            }
                        } else {
                            openChat();
                        }
                    } else {
                        openChat();
                    }

                }
            }
        }
    }

    /**
     * Resets paging and measures the gap since the previous call to decide whether an already
     * scheduled server search may stay. It then hides the unfiltered lists and schedules searchPms
     * one second later on the Timer's background thread.
     */
    public final void search(final String keyword) {
        page = 1;
        if (lastInputTime == 0) {
            isFirstInput = true;
            keepTimer = true;
            lastInputTime = System.currentTimeMillis();
        } else {
            isFirstInput = false;
            currentInputTime = System.currentTimeMillis();
            // The division is done in integers before the cast, so the gap counts in whole
            // seconds. A 700 ms gap gives 0 and cancels the pending search; a 1200 ms gap gives 1
            // and keeps it, so calls less than a second apart always drop the pending search.
            keepTimer = (double) ((currentInputTime - lastInputTime) / 1000) >= 0.5;
            lastInputTime = currentInputTime;
        }
        // fast typing drops the pending search and starts a fresh timer
        if (!keepTimer) {
            searchTimer.cancel();
            searchTimer.purge();
            searchTimer = null;
            // A cancelled Timer rejects new tasks, so a new one is needed before the schedule
            // below.
            searchTimer = new Timer();
        }
        // Only searchMatches and pmSearchResults stay visible while searching; pmSearchResults is
        // replaced once the new first page returns users.
        displayedUsers.clear();
        filteredContacts.clear();
        filteredUsers.clear();

        refreshAdapter();

        // Every call schedules its own task. When the timer was kept, tasks from earlier calls
        // still run, each with its own keyword.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchPms(keyword, false);
            }
        }, 1000);
    }

}
