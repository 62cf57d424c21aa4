/*
 * Shows followers, followed users or likers of a profile or item, chosen by a FollowListType from
 * saved state or launch extras. For paged types a scroll listener raises page and calls loadData,
 * which asks FollowListLoader, or FollowGroupLoader in group mode, for users and passes them to
 * the adapter after onDataLoaded. The page, isLoading and isEnd fields, shared by the listener and
 * the callbacks, keep one request in flight and stop paging after an empty page. Follow taps send
 * requests at once and adjust listCount, the title and two deltas returned on back or home, while
 * profile screens opened for result report changes that updateFollowState applies to rows.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import com.syledor.tapatalkpro.action.FollowGroupLoader;
import com.syledor.tapatalkpro.action.FollowGroupsCallback;
import com.syledor.tapatalkpro.action.follow.FollowCache;
import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.follow.SimpleFollowRequest;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FollowListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.SavedUserProfile;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.view.TapatalkTipView;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends BaseActivity {
    /**
     * Loads paged user lists; it is created after the extras are read and is primed in onCreate
     * with any users passed in by startLikesList.
     */
    private FollowListLoader fetcher;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    View loadingView, bottomLoadingView, noDataView;
    private TapatalkTipView tipView;
    FollowListAdapter adapter;

    /**
     * Chooses the data source, the title text, whether paging is used and which click and result
     * handling applies; it defaults to AUID_PROFILE_FOLLOWERS when no type is given.
     */
    FollowListType listType;
    private ForumStatus forumStatus;

    private String blogId;
    /**
     * In group mode the whole list is loaded at once through FollowGroupLoader as sections, with
     * no paging and no count in the title.
     */
    boolean showAsGroup = false;
    /**
     * Number of users requested per page from the loader.
     */
    private final int pageSize = 30;
    /**
     * True from the start of loadData until onDataLoaded, so the scroll listener does not ask for
     * another page while one is still loading.
     */
    boolean isLoading = false;
    /**
     * Set once a page comes back empty; the scroll listener then stops requesting pages.
     */
    boolean isEnd = false;
    public boolean hideFollow = false;

    /**
     * Total shown in the title; it starts from the count passed by the caller and moves up or down
     * as users are followed, unfollowed or blocked on this screen.
     */
    int listCount;
    private int profileAuid;
    private int forumId;
    private int profileFuid;
    /**
     * 1-based page number sent to the loader; onDataLoaded uses page 1 to tell a wholly empty list
     * from an empty later page.
     */
    int page = 1;
    private String likerAuids;
    private int selfForumUserId;
    private String selfForumUsername;

    /**
     * Net changes made on this screen, returned as the tag_follow_count and tag_follower_count
     * extras when the user leaves through back or the home button.
     */
    int followingDelta = 0, followerDelta = 0;

    /**
     * Prepared user data passed by startLikesList; it stays null when absent or when the stored
     * value is not an ArrayList.
     */
    private ArrayList<HashMap> userMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follow_list);

        // The saved state is preferred over the intent extras so a recreated screen keeps its list
        // type and count. profileAuid is saved as well, so a recreated screen keeps the same
        // profile.
        Bundle b = savedInstanceState;
        if (b == null && getIntent() != null) {
            b = getIntent().getExtras();
        }

        if (b != null) {
            listType = (FollowListType) b.getSerializable(BUNDLE_FOLLOWS_TYPE);
            listCount = b.getInt(BUNDLE_FOLLOWS_COUNT, 0);
            profileAuid = b.getInt(BUNDLE_FOLLOWS_AUID, 0);
            forumId = b.getInt(BUNDLE_FOLLOWS_FORUMID, 0);
            blogId = b.getString(ABOUT_FORUM_TOPIC_IS_LIKED);
            profileFuid = b.getInt(BUNDLE_FOLLOWS_UID, 0);
            // The forum id is read from the launching intent rather than from b and is not written
            // in onSaveInstanceState; later code allows for a null ForumStatus from this lookup.
            int tapatalkForumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
            forumStatus = ConversationManager.getInstance().getForumStatus(tapatalkForumId);
            hideFollow = b.getBoolean("tag_boolean_hide_follow", false);
            selfForumUserId = b.getInt("self_forum_user_id", 0);
            selfForumUsername = b.getString("self_forum_username", "");

            showAsGroup = b.getBoolean("is_show_as_group", false);

            // getSerializable returns an untyped value; if it is not an ArrayList the cast throws,
            // and the catch leaves userMap null, which is then handed to the loader as it is.
            try {
                userMap = (ArrayList<HashMap>) b.getSerializable("follow_list_user_map");
            } catch (ClassCastException e) {
            }

            likerAuids = b.getString("tag_liker_auids", "");
            if (listType == null) {
                listType = FollowListType.AUID_PROFILE_FOLLOWERS;
            }

            // When the caller gave no own forum user id, it is taken from the forum session by
            // parsing its user id string.
            if (forumStatus != null && selfForumUserId == 0) {
                selfForumUserId = StringUtil.parseInt(forumStatus.getUserId());
            }
            // A missing profile auid means the list belongs to the signed-in account.
            if (profileAuid == 0) {
                profileAuid = AccountManager.getInstance().getAuId();
            }
        }
        fetcher = new FollowListLoader(this);

        setToolbar(findViewById(R.id.toolbar));
        setBackIcon(R.drawable.navigation_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.follow_list_lv);
        loadingView = findViewById(R.id.follow_list_screen_loading);
        bottomLoadingView = findViewById(R.id.follow_list_bottom_loading);
        noDataView = findViewById(R.id.follow_list_no_data);
        tipView = (TapatalkTipView) findViewById(R.id.follow_layout_tip);
        tipView.setIcon(ThemeUtil.getThemedResource(this, R.drawable.follow_list_banner_icon, R.drawable.follow_list_banner_icon_dark));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(this);
        recyclerView.setAdapter(adapter);


        noDataView.setVisibility(View.GONE);

        // The full-screen spinner stays up until the first onDataLoaded call; the list itself is
        // hidden again just before the first load below.
        loadingView.setVisibility(View.VISIBLE);
        if (!PreferenceUtil.getPreferences(this).getBoolean("should_show_follow_list_tip", false)) {
            StringUtil.isTipEnabled();
        }
        tipView.setVisibility(View.GONE);

        // Blog liker lists and group mode get their whole result in one request, so no paging
        // listener is attached.
        if (listType == FollowListType.BLOG_LIKER_LIST || showAsGroup) {
            // needn't bottom loading view
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This is the position just past the last visible row. Example: first visible
                    // 25 with 6 rows on screen gives 31, which reaches an item count of 30, so the
                    // end is on screen and the next page is asked for.
                    int totalItemCount = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                    int lastInScreen = layoutManager.getItemCount();
                    // Zero means nothing is laid out yet, which is not treated as reaching the
                    // end.
                    boolean isScrollDown = totalItemCount != 0 && totalItemCount >= lastInScreen;
                    if (isScrollDown && !isLoading && !isEnd) {
                        // Chat text liker lists keep the listener but never ask for a second page.
                        if (listType != FollowListType.CHAT_TEXT_LIKER_LIST) {
                            // page is raised before loadData so the loader receives the next page
                            // number; the bottom spinner shown here is hidden again by
                            // onDataLoaded.
                            page++;
                            bottomLoadingView.setVisibility(View.VISIBLE);
                            loadData();
                        }
                    }

                }
            });
        }

        adapter.setDisplayMode(selfForumUserId);
        adapter.setListType(listType);
        adapter.setUserActionListener(new UserActionListener() {

            @Override
            public void onAvatarClick(UserBean user) {

                // Rows with neither a forum user id nor an account id open nothing.
                if (user.getFuid() != 0 || user.getAuid() != 0) {

                    // Likes and forum-profile lists always open the forum profile, asking for a
                    // result with request code 2 so onActivityResult can apply follow or block
                    // changes made there.
                    if (listType == FollowListType.LIKES_LIST || listType == FollowListType.FORUM_PROFILE_FOLLOWERS || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                        if (listType == FollowListType.LIKES_LIST) {
                            TapatalkTracker.getInstance().logValueEvent("Discussion Liker/Thanker list View : AvatarUsername", "ListType",
                                    listType == FollowListType.LIKES_LIST ? "Like" : "Thank", TrackerType.ALL);
                        }

                        OpenForumProfileBuilder personalProfileBuilder = new OpenForumProfileBuilder(FollowListActivity.this, user.getFid());
                        personalProfileBuilder.setUserName(user.getForumUsername()).setUserId(String.valueOf(user.getFuid())).setAvatarUrl(user.getForumAvatarUrl())
                        .setForResult(true).setRequestCode(2);
                        personalProfileBuilder.open();

                    } else if (showAsGroup ? user.getFid() == 0 : user.isTapaUser()) { // tapaUser
                        PublicProfilesActivity.start(FollowListActivity.this, String.valueOf(user.getAuid()),
                                "data_from_follow_list", 1);

                    } else {    // forumUser
                        OpenForumProfileBuilder personalProfileBuilder = new OpenForumProfileBuilder(FollowListActivity.this, user.getFid());
                        personalProfileBuilder.setUserName(user.getForumUsername()).setUserId(String.valueOf(user.getFuid())).setAvatarUrl(user.getForumAvatarUrl())
                        .setForResult(true).setRequestCode(2);
                        personalProfileBuilder.open();
                    }
                }
            }

            @Override
            public void onItemClick(UserBean user, View v, int pos) {
                // Tapping anywhere on the row does the same as tapping the avatar.
                onAvatarClick(user);
            }

            @Override
            public void onFollowClick(UserBean user, boolean unFollow) {
                // Unfollow path: the request is sent without waiting for its result, and the list
                // and counts are updated at once.
                if (unFollow) {/*取消*/
                    if (user != null) {
                        new SimpleFollowRequest(FollowListActivity.this).sendSimpleFollowRequest(String.valueOf(user.getFid()),
                                String.valueOf(user.getFuid()), String.valueOf(user.getAuid()), null);

                        // Account-level users are also recorded in FollowCache with their display
                        // name.
                        if (user.isTapaUser()) {
                            FollowCache.cacheTapaUser(FollowListActivity.this, user.getAuid(),
                                    user.getTTUserNameOrUserName());
                        }

                        // Drops the auid from the adapter's selected set, the same set the follow
                        // branch adds to.
                        adapter.removeSelectedId(user.getAuid());

                        // On an account following list the unfollowed user's rows are removed from
                        // the adapter's items, then the whole list is redrawn.
                        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {/*tapatalkID follow*/
                            for (int i = 0; i < adapter.getItems().size(); i++) {
                                if (!(adapter.getItems().get(i).getContent() instanceof UserBean)) {
                                    continue;
                                }
                                if (((UserBean) adapter.getItems().get(i).getContent()).getAuid() == user.getAuid()) {
                                    adapter.getItems().remove(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // For following lists the count shrinks but not below zero, so 0 stays 0, and
                    // followingDelta grows by one per unfollow; for follower lists only
                    // followerDelta moves.
                    if (listType == FollowListType.FORUM_PROFILE_FOLLOWING || listType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        followingDelta++;
                        listCount--;
                        if (listCount < 0) {
                            listCount = 0;
                        }
                        updateTitle();

                    } else if (listType == FollowListType.AUID_PROFILE_FOLLOWERS
                            || listType == FollowListType.FORUM_PROFILE_FOLLOWERS) {
                        followerDelta--;
                    }

                } else {  /*关注*/
                    if (user != null) {
                        // The follow request carries the target's ids, its Tapatalk name and the
                        // signed-in account name; like unfollow it is not awaited.
                        new FollowRequest(FollowListActivity.this).sendFollowRequest(String.valueOf(user.getFid()),
                                String.valueOf(user.getFuid()), String.valueOf(user.getAuid()),
                                user.getTapaUsername(), 0, AccountManager.getInstance().getUsername(), false, null);

                        adapter.addSelectedId(user.getAuid());

                    }

                    if (listType == FollowListType.FORUM_PROFILE_FOLLOWING || listType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        // Following again first cancels earlier unfollows in followingDelta
                        // without going below zero: after two unfollows it is 2, one follow makes
                        // it 1, and a follow with it at 0 leaves 0. listCount always grows by one
                        // here.
                        if (followingDelta <= 0) {
                            followingDelta = 0;
                        } else {
                            followingDelta--;

                        }
                        listCount++;
                        updateTitle();
                    } else if (listType == FollowListType.AUID_PROFILE_FOLLOWERS
                            || listType == FollowListType.FORUM_PROFILE_FOLLOWERS) {
                        followerDelta++;
                    }
                }
            }
        });

        // Resets paging state and clears the adapter before the first load; the boolean passed to
        // setUsers and addUsers is true only for account following lists.
        isEnd = false;
        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
            adapter.setUsers(null, true);
        } else {
            adapter.setUsers(null, false);
        }
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        page=1;
        // Gives the loader the pre-passed user maps and forum session before the first request,
        // which uses page 1.
        fetcher.setUsersFromMaps(userMap, forumStatus);
        loadingView.setVisibility(View.VISIBLE);
        loadData();
        // The title is set now from the caller's count and is set again whenever follows change
        // listCount.
        updateTitle();
    }

    /**
     * Builds the title from the list type; the count is appended only outside group mode and when
     * above zero, so 12 followers give the followers string plus " (12)".
     */
    final void updateTitle() {
        String title = "";
        switch (listType) {
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case AUID_PROFILE_FOLLOWING:
            case FORUM_PROFILE_FOLLOWING:
                title = getString(R.string.following);
                break;
            case LIKES_LIST:
            case BLOG_LIKER_LIST:
            case CHAT_TEXT_LIKER_LIST:
                title = getString(R.string.like_list_title);
                break;
        }
        if (!showAsGroup && listCount > 0) {
            title += " (" + listCount + ")";
        }
        setTitle(title);
    }

    final void loadData() {
        // Cleared in onDataLoaded; the scroll listener checks it so a second page is not requested
        // while this one is running.
        isLoading = true;
        if (showAsGroup) {
            new FollowGroupLoader(this).loadGroupFollowees(profileAuid, new FollowGroupsCallback() {
                @Override
                public void onGroupFolloweesLoaded(SparseArray<String> groupNames, SparseArray<ArrayList<UserBean>> groupUsers,
                        ArrayList<Integer> groupIds) {
                    // A group result counts as empty when either the names or the users are empty;
                    // the ids become the adapter's selected set before the sections are added.
                    boolean isEmpty = groupNames.size() == 0 || groupUsers.size() == 0;
                    onDataLoaded(isEmpty);
                    adapter.setSelectedIds(groupIds);
                    adapter.addSections(groupNames, groupUsers);
                }
            });
        } else {
            // All lookup values are passed whatever the list type, together with the current page
            // field; the result arrives through UsersCallback.
            fetcher.loadList(listType, profileAuid, forumId, profileFuid, page, pageSize, blogId, likerAuids,
                    new UsersCallback() {
                        @Override
                        public void onUsersLoaded(ArrayList<UserBean> users) {
                            // onDataLoaded runs before the users are added, so the spinners are
                            // hidden and the empty view is shown only when page 1 returns nothing.
                            onDataLoaded(StringUtil.isEmpty(users));
                            boolean isAuidFollowing = FollowListType.AUID_PROFILE_FOLLOWING.equals(listType);
                            adapter.addUsers(users, isAuidFollowing);
                            // An empty page ends paging; for account follower lists the adapter's
                            // full user list is then stored in SavedUserProfile.
                            if (StringUtil.isEmpty(users)) {
                                isEnd = true;
                                if (listType == FollowListType.AUID_PROFILE_FOLLOWERS) {
                                    SavedUserProfile.getInstance((Context) FollowListActivity.this).setFollowers(adapter.getUserList());
                                }
                            }
                        }
                    });
        }
    }

    // Hides the loading indicators; shows the empty view only when the first page has no data
    private void onDataLoaded(boolean isEmpty) {
        bottomLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        isLoading = false;
        recyclerView.setVisibility(View.VISIBLE);
        // Limiting the empty view to page 1 keeps rows already shown when a later page comes back
        // empty.
        if (isEmpty && page == 1) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a follow or block change reported by a profile screen. Rows are matched first by
     * auid, then by forum user id, each loop stopping at its first match; ids of zero never match.
     */
    private void updateFollowState(String tagAuid, String tagUId, boolean isUserisfollow, boolean isBlock) {
        if (adapter != null) {
            boolean isCurrentProfile;
            // The viewed profile is the user's own when, for account lists, its auid equals the
            // signed-in account's, or, for forum lists, its forum user id equals selfForumUserId;
            // other list types never count as own.
            if (listType == FollowListType.AUID_PROFILE_FOLLOWING
                    || listType == FollowListType.AUID_PROFILE_FOLLOWERS) {
                isCurrentProfile = profileAuid == AccountManager.getInstance().getAuId();
            } else if (listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                    || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                isCurrentProfile = profileFuid == selfForumUserId;
            } else {
                isCurrentProfile = false;
            }
            ArrayList<FollowListItem> items = adapter.getItems();
            // Outside one's own following list only the row's follow flag changes, so the user
            // stays listed.
            if (!isCurrentProfile || !(listType == FollowListType.AUID_PROFILE_FOLLOWING
                    || listType == FollowListType.FORUM_PROFILE_FOLLOWING)) { // ta
                for (int i = 0; i < items.size(); i++) {
                    FollowListItem item = items.get(i);
                    if (!(item.getContent() instanceof UserBean)) continue;

                    UserBean usre = (UserBean) item.getContent();
                    if (usre.getAuid() != 0 && usre.getAuid() == StringUtil.parseInt(tagAuid)) {
                        usre.setIsFollowing(isUserisfollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

                for (int i = 0; i < items.size(); i++) {
                    FollowListItem item = items.get(i);
                    if (!(item.getContent() instanceof UserBean)) continue;

                    UserBean usre = (UserBean) item.getContent();
                    if (usre.getFuid() != 0 && usre.getFuid() == StringUtil.parseInt(tagUId)) {
                        usre.setIsFollowing(isUserisfollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {  // me
                // On one's own following list a block or an unfollow removes the row, since that
                // user no longer belongs there; a follow just sets the flag.
                for (int i = 0; i < items.size(); i++) {
                    FollowListItem item = items.get(i);
                    if (item == null || !(item.getContent() instanceof UserBean)) continue;

                    UserBean usre = (UserBean) item.getContent();
                    if (usre.getAuid() != 0 && usre.getAuid() == StringUtil.parseInt(tagAuid)) {
                        if (isBlock) {
                            adapter.getItems().remove(i);
                        } else {
                            if (!isUserisfollow) {
                                adapter.getItems().remove(i);
                            } else {
                                usre.setIsFollowing(isUserisfollow);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

                // The same rule is applied by forum user id, so rows whose auid is 0 can still
                // match.
                for (int i = 0; i < items.size(); i++) {
                    FollowListItem item = items.get(i);
                    if (item == null || !(item.getContent() instanceof UserBean)) continue;

                    UserBean usre = (UserBean) item.getContent();
                    if (usre.getFuid() != 0 && usre.getFuid() == StringUtil.parseInt(tagUId)) {
                        if (isBlock) {
                            adapter.getItems().remove(i);
                        } else {
                            if (!isUserisfollow) {
                                adapter.getItems().remove(i);
                            } else {
                                usre.setIsFollowing(isUserisfollow);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 a block always lowers the count and clears the follow flag, and an
        // unfollow also lowers the count and refreshes the title before the rows are updated.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                String tagAuid = data.getStringExtra("tag_block_auid");
                String tagUId = data.getStringExtra("tag_block_uid");
                // The follow flag defaults to true when absent, so a result without it is treated
                // as still followed.
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isBlockUser) {
                    listCount--;
                    updateFollowState(tagAuid, tagUId, false, isBlockUser);
                    updateTitle();
                } else {
                    if (!isFollow) {
                        listCount--;
                        updateTitle();
                    }
                    updateFollowState(tagAuid, tagUId, isFollow, isBlockUser);
                }
            }
        } else if (requestCode == 2) {
            // Request code 2 comes from the forum profiles opened by the row click handler; a
            // block lowers listCount, and other results only update the rows.
            if (resultCode == RESULT_OK && data != null) {
                boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                String tagAuid = data.getStringExtra("tag_block_auid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String tagUId = data.getStringExtra("tag_block_uid");
                if (isBlockUser) {
                    listCount--;
                    updateFollowState(tagAuid, tagUId, false, isBlockUser);
                } else {
                    updateFollowState(tagAuid, tagUId, isFollow, isBlockUser);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The deltas are returned with RESULT_OK on every back press, even when nothing changed.
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", followingDelta);
        intent.putExtra("tag_follower_count", followerDelta);
        setResult(RESULT_OK, intent);
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the horizontal margin from resources, whose value can differ per configuration,
        // and applies it as list padding; a null list is skipped.
        if (recyclerView != null) {
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button returns the same result as onBackPressed before finishing.
        if (android.R.id.home == itemId) {
            Intent intent = new Intent();
            intent.putExtra("tag_follow_count", followingDelta);
            intent.putExtra("tag_follower_count", followerDelta);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys onCreate reads, so a recreated screen restores from these instead of the
        // intent extras.
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_FOLLOWS_TYPE, listType);
        outState.putInt(BUNDLE_FOLLOWS_COUNT, listCount);
        outState.putInt(BUNDLE_FOLLOWS_AUID, profileAuid);
        outState.putInt(BUNDLE_FOLLOWS_FORUMID, forumId);
        outState.putString(ABOUT_FORUM_TOPIC_IS_LIKED, blogId);
        outState.putInt(BUNDLE_FOLLOWS_UID, profileFuid);
        outState.putBoolean("tag_boolean_hide_follow", hideFollow);
        outState.putInt("self_forum_user_id", selfForumUserId);
        outState.putString("self_forum_username", selfForumUsername);
        outState.putString("tag_liker_auids", likerAuids);
        outState.putBoolean("is_show_as_group", showAsGroup);
    }

    /**
     * Keys shared by the start methods, onCreate and onSaveInstanceState.
     */
    private static final String BUNDLE_FOLLOWS_TYPE = "follow_list_type";
    private static final String BUNDLE_FOLLOWS_COUNT = "follow_list_item_count";
    private static final String BUNDLE_FOLLOWS_AUID = "follow_list_auid";
    private static final String BUNDLE_FOLLOWS_FORUMID = "follow_list_fid";
    private static final String BUNDLE_FOLLOWS_UID = "follow_list_uid";
    private static final String ABOUT_FORUM_TOPIC_IS_LIKED = "tag_string_blogid";

    /**
     * The launch helpers use request code 100 and pass the starting count shown in the title.
     */
    public static void startAuidFollowing(Activity activity, int auid, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra(BUNDLE_FOLLOWS_TYPE, FollowListType.AUID_PROFILE_FOLLOWING);
        intent.putExtra(BUNDLE_FOLLOWS_AUID, auid);
        intent.putExtra(BUNDLE_FOLLOWS_COUNT, count);
        activity.startActivityForResult(intent, 100);
    }

    public static void startAuidFollowers(Activity activity, int auid, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra(BUNDLE_FOLLOWS_TYPE, FollowListType.AUID_PROFILE_FOLLOWERS);
        intent.putExtra(BUNDLE_FOLLOWS_AUID, auid);
        intent.putExtra(BUNDLE_FOLLOWS_COUNT, count);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Forum lists pass the forum id and forum user id; profileAuid then falls back to the
     * signed-in account in onCreate.
     */
    public static void startForumFollowing(Activity activity, int fid, int uid, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra(BUNDLE_FOLLOWS_TYPE, FollowListType.FORUM_PROFILE_FOLLOWING);
        intent.putExtra(BUNDLE_FOLLOWS_FORUMID, fid);
        intent.putExtra(BUNDLE_FOLLOWS_UID, uid);
        intent.putExtra(BUNDLE_FOLLOWS_COUNT, count);
        activity.startActivityForResult(intent, 100);
    }

    public static void startForumFollowers(Activity activity, int fid, int uid, int count) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra(BUNDLE_FOLLOWS_TYPE, FollowListType.FORUM_PROFILE_FOLLOWERS);
        intent.putExtra(BUNDLE_FOLLOWS_FORUMID, fid);
        intent.putExtra(BUNDLE_FOLLOWS_UID, uid);
        intent.putExtra(BUNDLE_FOLLOWS_COUNT, count);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The likes list gets its users as maps in the extras and its count from the map size, so
     * userMap must not be null.
     */
    public static void startLikesList(Activity activity, int tapatalkForumId, int uid, ArrayList<HashMap> userMap) {
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra(BUNDLE_FOLLOWS_TYPE, FollowListType.LIKES_LIST);
        intent.putExtra("tapatalk_forum_id", tapatalkForumId);
        intent.putExtra("self_forum_user_id", uid);
        intent.putExtra(BUNDLE_FOLLOWS_COUNT, userMap.size());
        intent.putExtra("follow_list_user_map", userMap);
        activity.startActivityForResult(intent, 100);
    }
}
