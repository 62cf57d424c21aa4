/*
 * Shows the people the signed-in account follows, grouped into a "Tapatalk" section and one
 * section per forum name, and lets the user filter them through a search field in the activity's
 * toolbar and add picked people to a chat. onActivityCreated sets up the toolbar search field,
 * shows a cached following list from DataCacheManager when one exists, and asks FollowListLoader
 * for a fresh page, which FollowingLoadListener passes back through followingUsers and
 * refreshResults. buildGroupedList turns followingUsers into groupedUsers for display and into
 * allUsers, the pool that SearchRunnable filters. Choosing people ends in createThreadWithUsers: a
 * "1to1" thread gets a newly created room, and an "invitegroup" thread closes this screen and
 * sends an invite request.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DataCacheManager;
import com.syledor.tapatalkpro.chat.api.ResultRequester;
import com.syledor.tapatalkpro.follow.FollowListLoader;
import com.syledor.tapatalkpro.follow.FollowListType;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tools.http.ApiUrls;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class ChatAddPeopleFragment extends BaseFragment {
    public static final String TAG = ChatInviteFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    UserSearchAdapter resultAdapter;
    ChatRoomInfoActivity activity;

    /**
     * Page size passed to FollowListLoader for the single following-list request.
     */
    private int pageSize = 100;
    /**
     * Chat being extended, set by newInstance and restored from saved state under "bThreadBean";
     * its type, "1to1" or "invitegroup", picks the path in createThreadWithUsers and
     * addUserToThread.
     */
    BThread thread;
    private TextWatcher searchWatcher = new SearchTextWatcher(this);
    View searchContainer;
    View clearButton;
    /**
     * Time in ms of the latest keystroke, written by SearchTextWatcher and read by SearchRunnable
     * to skip runs that fire while typing continues.
     */
    long lastInputTime = 0;
    private UserSearchManager blockListAdapter;
    /**
     * Section name to users; a LinkedHashMap keeps sections in the order their keys were first
     * inserted, which is the order fillAdapter shows them.
     */
    LinkedHashMap<String, ArrayList<UserBean>> groupedUsers = new LinkedHashMap<>();
    /**
     * Entity ids of members already in a "1to1" chat. Followed users with these ids are left out
     * of the list and are added back as members when a new room is built. The list stays empty for
     * other chat types unless setExistingIds replaces it.
     */
    private ArrayList<String> existingIds = new ArrayList<>();
    ArrayList<UserBean> followingUsers = new ArrayList<>();
    /**
     * Following list read from the cache at start. When it is non-null, FollowingLoadListener
     * writes fresh results to the cache but does not add them to the list shown.
     */
    ArrayList<UserBean> followingCache;
    private FollowListLoader followManager;
    private ArrayList<UserBean> selectedUsers = new ArrayList<>();
    private ChatManager threadManager;
    /**
     * Flat list of every entry placed in the groups, forum copies included; SearchRunnable filters
     * it locally.
     */
    ArrayList<UserBean> allUsers = new ArrayList<>();
    /**
     * Current search text, where empty means the full grouped list is shown. SearchResultCallback
     * compares it with the query a network reply was made for.
     */
    String searchQuery = "";

    /**
     * The thread is kept in a field, not in arguments; onSaveInstanceState writes it so
     * onActivityCreated can read it back after recreation.
     */
    public static ChatAddPeopleFragment newInstance(BThread thread){
        ChatAddPeopleFragment stickerFragment = new ChatAddPeopleFragment();
        stickerFragment.thread = thread;
        return stickerFragment;
    }

    @Override
    public void applyBackground() {
        // Does nothing before the fragment's view exists.
        if (getView() != null) {
            if (ThemeSettings.isLightTheme(getActivity())) {
                getView().setBackgroundResource(R.color.white_fdfdfe);
            } else {
                getView().setBackgroundResource(R.color.all_black);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A recreated fragment has no thread from newInstance, so it is read back from the state
        // saved under "bThreadBean".
        if (savedInstanceState!=null){
            thread=(BThread)savedInstanceState.getSerializable("bThreadBean");
        }

        // The cast requires the host to be a ChatRoomInfoActivity; its toolbar holds the search
        // field used below.
        activity = (ChatRoomInfoActivity) getActivity();
        layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        blockListAdapter = new UserSearchManager(activity);
        threadManager = ChatManager.getInstance();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        searchContainer = activity.getToolbar().findViewById(R.id.exploresearch_container);
        searchContainer.setVisibility(View.VISIBLE);
        EditText searchEdit = (EditText) searchContainer.findViewById(R.id.exploresearch_edittext);
        // The text is reset before the watcher is attached, so this reset does not start a search.
        searchEdit.setText("");
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setHint(activity.getString(R.string.search_people));
        clearButton = searchContainer.findViewById(R.id.exploresearch_clear);
        clearButton.setOnClickListener(new ClearClickListener(this, searchEdit));
        clearButton.setVisibility(View.INVISIBLE);

        // Only a "1to1" chat fills existingIds here, from the thread's member ids, so those people
        // are hidden from the list.
        if ("1to1".equals(thread.getType())){
            existingIds = ChatManager.getUserIdsFromThreadId(thread.getEntityID());
        }
        blockListAdapter.setExcludedIds(existingIds);
        followManager = new FollowListLoader(activity, TAG);
        followManager.setFilterTags(existingIds);

        if (resultAdapter==null){
            resultAdapter = new UserSearchAdapter(activity, this);
        }
        // The loading row stays until refreshResults removes it.
        resultAdapter.addLoadingItem();
        recyclerView.setAdapter(resultAdapter);
        followManager = new FollowListLoader(activity, TAG);
        // The cache key joins a fixed prefix with the account's auid, the same key
        // FollowingLoadListener writes.
        followingCache = (ArrayList<UserBean>) DataCacheManager.getInstance(activity)
                .get("search_following_url" + AccountManager.getInstance().getAuId());
        // Cached users are shown at once; the network load below still runs and refreshes the
        // cache.
        if(followingCache!=null){
            followingUsers.addAll(followingCache);
            refreshResults();
        }
        // Requests the first page of up to pageSize (100) users this account follows;
        // FollowingLoadListener handles the reply.
        followManager.loadList(FollowListType.AUID_PROFILE_FOLLOWING,
                AccountManager.getInstance().getAuId(), 0, 0, 0, pageSize, "", "",
                new FollowingLoadListener(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every menu item in group 0 while this fragment supplies the menu.
        menu.removeGroup(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_add_people_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_search_user_recylerview);
        recyclerView.setOnScrollListener(new ScrollListener(this));
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Menu item id 563 submits selectedUsers. Each user becomes a local BUser keyed by its
            // auid and filled with its Tapatalk name and avatar.
            case 563:
                ArrayList<BUser> iuids = new ArrayList<>();
                for (UserBean user : selectedUsers){
                    BUser bUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, user.getAuid() + "");
                    bUser.setName(user.getTapaUsername());
                    bUser.setPictureThumbnail(user.getTapaAvatarUrl());
                    iuids.add(bUser);
                }
                // For a "1to1" chat the existing members are appended, so the new room keeps them.
                if ("1to1".equals(thread.getType())){
                    for (String id: existingIds){
                        BUser bUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, id);
                        iuids.add(bUser);
                    }
                }
                createThreadWithUsers(iuids);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the adapter, then for each group in map order adds one section header followed by
     * that group's users. Sorting is in place, so the lists inside the map are reordered too.
     */
    private void fillAdapter(LinkedHashMap<String, ArrayList<UserBean>> users, boolean isRenew) {

        resultAdapter.clearItems();
        if (users.size() > 0) {
            Iterator iterator = users.keySet().iterator();
            while (iterator.hasNext()) {
                String groupName = iterator.next().toString();
                resultAdapter.addSection(groupName);

                ArrayList<UserBean> userList = users.get(groupName);
                Collections.sort(userList);
                for (int j = 0; j < userList.size(); j++) {
                    resultAdapter.addUser(userList.get(j));
                }
            }
        }
    }

    private void createThreadWithUsers(final List<BUser> users) {

        // An empty list does nothing, so neither a room nor an invite is requested.
        if (users.size() == 0)
            return;

        if ("1to1".equals(thread.getType())){

            // A cancelable spinner stays up until ThreadCreatedCallback dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            // createRoom returns a promise; ThreadCreatedCallback opens the new room or shows an
            // error.
            threadManager.getChatNetwork().createRoom(activity, users)
                    .done(new ThreadCreatedCallback(this, progressDialog, users));

        }else if ("invitegroup".equals(thread.getType())){
            // For "invitegroup" the screen closes before the request is sent. The result is
            // reported by InviteResultCallback through the activity.
            searchContainer.setVisibility(View.GONE);
            getFragmentManager().popBackStack();

            // Builds a comma-separated list of entity ids and then deletes the trailing comma, so
            // ids 12 and 34 give "12,34". The list is non-empty here, so there is a comma to
            // delete.
            String uids="";
            StringBuilder stringBuilder = new StringBuilder();

            for(Iterator<BUser> iterator = users.iterator();iterator.hasNext();){
                BUser user =iterator.next();
                stringBuilder.append(user.getEntityID()).append(",");
            }
            uids = stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(",")).toString();

            String url = ApiUrls.getInviteUsersUrl(activity,thread.getEntityID(),uids);
            // InviteResultCallback reports success or failure through the activity, since this
            // fragment has already been popped.
            new ResultRequester(activity).requestResult(url, new InviteResultCallback(this, users));
        }
    }

    /**
     * Does nothing until the adapter exists. Otherwise it removes the loading row, rebuilds the
     * groups and redraws.
     */
    void refreshResults() {
        if (null != resultAdapter) {
            resultAdapter.removeLoadingItem();
            buildGroupedList();
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Entries without a positive auid are ignored. For a "1to1" chat the new room gets every
     * current member plus this user; for other types only this user is sent.
     */
    public void addUserToThread(UserBean userBean) {
        if (userBean.getAuid() > 0) {
            BUser bUser = DaoCore.fetchOrCreateEntityWithEntityID(BUser.class, userBean.getAuid() + "");
            bUser.setName(userBean.getTapaUsername());
            bUser.setPictureThumbnail(userBean.getTapaAvatarUrl());
            List<BUser> iuids = new ArrayList<>();
            if ("1to1".equals(thread.getType())){
                iuids.addAll(ChatManager.getInstance().getUsersInThread(thread.getEntityID()));
            }
            iuids.add(bUser);
            createThreadWithUsers(iuids);
        }
    }

    public void setExistingIds(ArrayList<String> ids) {
        existingIds = ids;
    }

    /**
     * Rebuilds allUsers from followingUsers and skips existing members. A user with an auid above
     * 0 goes to the "Tapatalk" section, flagged to show there. A user with a non-zero fid is also
     * cloned into a section named after its forum, with the flag off. For example, a followed user
     * with auid 5 and fid 9 in forum "A" yields one entry under "Tapatalk" and a clone under "A",
     * and both go into allUsers.
     */
    public void buildGroupedList() {
        resultAdapter.clearItems();
        allUsers.clear();
        if (followingUsers.size() > 0) {
            ArrayList<UserBean> tapas = new ArrayList<>();
            for (int i = 0; i < followingUsers.size(); i++) {

                if (existingIds.contains(followingUsers.get(i).getAuid() + "")) {
                    continue;
                }
                if (followingUsers.get(i).getAuid() > 0) {
                    if (groupedUsers.get("Tapatalk") == null) {
                        // The Tapatalk list is put into the map only when the key is absent.
                        groupedUsers.put("Tapatalk", tapas);
                    }
                    followingUsers.get(i).setShowInTapatalk(true);
                    tapas.add(followingUsers.get(i));
                    allUsers.add(followingUsers.get(i));
                }
                if (followingUsers.get(i).getFid() != 0) {
                    // The entry is cloned so the forum copy can carry setShowInTapatalk(false)
                    // without changing the Tapatalk entry.
                    UserBean user = (UserBean) followingUsers.get(i).clone();
                    user.setShowInTapatalk(false);
                    if ((groupedUsers.get(user.getForumName())) != null) {
                        groupedUsers.get(user.getForumName()).add(user);
                    } else {
                        ArrayList<UserBean> forumUsers = new ArrayList<>();
                        forumUsers.add(user);
                        groupedUsers.put(user.getForumName(), forumUsers);
                    }
                    allUsers.add(user);
                }
            }
            fillAdapter(groupedUsers, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bThreadBean",thread);
        outState.putSerializable("exist_ids",existingIds);
    }
}
