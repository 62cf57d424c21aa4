/*
 * Drives the search screen for one forum. It shows past searches, subforums matching the typed
 * text and keyword suggestions, and opens a results, subforum or profile screen when a row is
 * tapped. onCreateView must run before onActivityCreated. onActivityCreated reads forumStatus from
 * the arguments, builds the history cache key, wires the adapter and loads the saved history.
 * SearchQueryListener, KeywordSuggestCallback and SubforumsLoadCallback edit the public list
 * fields directly and then call refreshAdapter, so those lists are state shared with the helpers.
 * History is kept in a CacheDirs file under cacheKey.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.chatthread.ForumRefresher;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumClickHandler;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the list's item click listener, so taps on every row type are dispatched from
 * onItemClick.
 */
@Deprecated
public final class ForumSearchFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * Set in onActivityCreated; the helper classes read it to show result fragments and toasts.
     */
    ForumOldSearchActivity activity;
    /**
     * Found in onCreateView and used by onActivityCreated, so the view must exist before the
     * activity callback runs.
     */
    ListView listView;
    /**
     * Past searches in stored order, oldest first; this is the list written to the cache file,
     * capped at 20 by addContrastToHistory.
     */
    public List<AdvancesearchContrast> historyContrasts =
            new ArrayList<AdvancesearchContrast>();
    /**
     * History rows the adapter displays; the subforum and suggestion callbacks clear it, so
     * history disappears while results for typed text are shown.
     */
    public List<AdvancesearchContrast> shownContrasts =
            new ArrayList<AdvancesearchContrast>();
    /**
     * Replaced wholesale by onEvent when the matching forum event carries a data_list.
     */
    public List<Subforum> subforums = new ArrayList<Subforum>();
    /**
     * Full lists used to refill visibleSubforums and visibleUsers whenever the query is cleared or
     * a search is opened.
     */
    public List<Subforum> allSubforums = new ArrayList<Subforum>();
    /**
     * Subforums matching the typed text, filled by SubforumsLoadCallback; refreshAdapter passes
     * this and suggestedKeywords to the adapter, besides the history rows.
     */
    public List<Subforum> searchSubforums = new ArrayList<Subforum>();
    public List<Subforum> visibleSubforums = new ArrayList<Subforum>();
    public List<UserBean> allUsers = new ArrayList<UserBean>();
    public List<UserBean> visibleUsers = new ArrayList<UserBean>();
    public ArrayList<UserBean> searchUsers = new ArrayList<UserBean>();
    /**
     * Typed keyword first, then up to three suggestions, as built by KeywordSuggestCallback.
     */
    public List<String> suggestedKeywords = new ArrayList<String>();
    ForumStatus forumStatus;
    private SubforumClickHandler subforumClicker;
    private ForumRefresher userLoader;
    private ForumSearchAdapter adapter;
    /**
     * Cache path for the history, built from the forum URL and the user name from
     * getLowerUserName, so each user of each forum keeps a separate history.
     */
    private String cacheKey;
    private ActionBar actionBar;
    SearchView searchView;
    /**
     * Last submitted query text.
     */
    String queryText = "";
    /**
     * Set from the login state in onActivityCreated; when false, a submit does nothing and no
     * keyword suggestions are requested.
     */
    boolean canSearch = false;
    /**
     * Created in onActivityCreated and detached from the list footer when a query is submitted.
     */
    View loadingView;

    /**
     * Adds contrast to loadList unless an equal entry is already there, drops the oldest entry
     * once the list passes 20, then shows the list and rewrites the cache file with it. For
     * example, 20 entries plus a new search make 21, so index 0 is removed and 20 remain; a search
     * already present leaves the list unchanged but the file is still rewritten. A null loadList
     * is replaced by a new local list, which is not stored back into historyContrasts.
     */
    final void addContrastToHistory(AdvancesearchContrast contrast,
            List<AdvancesearchContrast> loadList) {
        boolean notSaved = true;
        if (loadList == null) {
            loadList = new ArrayList<AdvancesearchContrast>();
        }
        for (int i = 0; i < loadList.size(); i++) {
            if (loadList.get(i).equals(contrast)) {
                notSaved = false;
                break;
            }
        }
        if (notSaved) {
            loadList.add(contrast);
        }
        if (loadList.size() > 20) {
            loadList.remove(0);
        }
        if (CacheDirs.fileExists(cacheKey)) {
            CacheDirs.deleteFile(cacheKey);
        }
        // The shown list takes loadList in its stored order, oldest first.
        shownContrasts.clear();
        shownContrasts.addAll(loadList);
        refreshAdapter();
        CacheDirs.writeObject(cacheKey, loadList);
    }

    /**
     * Fetches the activity's action bar once and caches it, then turns on home-as-up and clears
     * the title. Runs from onActivityCreated and on every hidden-state change, so activity must
     * already be set.
     */
    private void setupActionBar() {
        if (actionBar == null) {
            actionBar = activity.getSupportActionBar();
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }

    /**
     * Passes the shown history, the matching subforums and the keyword suggestions to the adapter,
     * leaves its other three slots null, then redraws the list.
     */
    final void refreshAdapter() {
        adapter.updateItems(shownContrasts, null, searchSubforums, null,
                suggestedKeywords, null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the empty list to the cache instead of deleting the file, so the next load finds an
     * empty history.
     */
    public final void clearHistory() {
        shownContrasts.clear();
        historyContrasts.clear();
        CacheDirs.writeObject(cacheKey, historyContrasts);
        refreshAdapter();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ForumOldSearchActivity, or this cast fails.
        activity = (ForumOldSearchActivity) getActivity();
        // 初始化传入参数
        Bundle bundle = getArguments();
        // forumStatus is used right below to build cacheKey and the adapter, so the arguments must
        // contain it.
        if (bundle.containsKey("tag_javabean_forumstatus")) {
            forumStatus =
                    (ForumStatus) bundle
                            .getSerializable("tag_javabean_forumstatus");
        }
        cacheKey =
                CacheDirs.getSearchHistoryPath(activity, forumStatus.getUrl(),
                        forumStatus.tapatalkForum.getLowerUserName());
        adapter = new ForumSearchAdapter(activity, this, forumStatus);
        userLoader = new ForumRefresher(activity);
        loadingView = new TapaTalkLoading(activity);
        listView.setAdapter(adapter);
        subforumClicker = new SubforumClickHandler(activity, forumStatus);
        listView.setOnItemClickListener(this);
        // 判断是否登录
        if (forumStatus.isLogin()) {
            canSearch = forumStatus.isCanSearch();
        } else {
            canSearch = forumStatus.isGuestSearch();
        }
        // 加载历史数据
        if (CacheDirs.fileExists(cacheKey)) {
            // The file holds the list last written by addContrastToHistory or clearHistory.
            historyContrasts =
                    (ArrayList<AdvancesearchContrast>) CacheDirs
                            .readObject(cacheKey);
            // Only the shown list is reversed, so historyContrasts keeps the stored order, oldest
            // first, and addContrastToHistory appends at the end.
            if (null != historyContrasts && historyContrasts.size() > 0) {
                shownContrasts.clear();
                shownContrasts.addAll(historyContrasts);
                Collections.reverse(shownContrasts);
            }
            // Runs even when the stored list was null or empty, so the adapter still gets its
            // first set of lists.
            refreshAdapter();
        }

        userLoader.openForumSimple(activity, forumStatus, false);
        setupActionBar();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and finds the list; all wiring waits for onActivityCreated.
        rootView =
                inflater.inflate(R.layout.forum_search, container, false);
        listView = (ListView) rootView.findViewById(R.id.forum_search_list);
        return rootView;
    }

    /**
     * Only the event whose name equals the constant below, and only when it carries a data_list,
     * changes state; every other event is ignored.
     */
    @Override
    public final void onEvent(EventMessage em) {
        if ("com.vbulletin.build_890|get_forum".equals(em.getEventName())) {
            HashMap<String, Object> data = em.getData();
            if (data.containsKey("data_list")) {
                subforums =
                        (ArrayList<Subforum>) data.get("data_list");
            }
        }
    }

    /**
     * Re-applies home-as-up and the empty title each time the fragment is hidden or shown again.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setupActionBar();
    }

    /**
     * Dispatches on the adapter's view type: 1 reopens a stored search, 3 opens a subforum, 4 runs
     * a suggested keyword, and 2 and 5 open a user profile. Branches 1, 2, 3 and 5 check the row
     * data's class first, while 4 uses the data's text. The keyboard is hidden after every click,
     * including unmatched types.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        int viewtype = parent.getAdapter().getItemViewType(position);
        SearchItem item
                = (SearchItem) parent
                .getAdapter().getItem(position);
        if (viewtype == 1) {
            if (item != null) {
                if (item.getData() instanceof AdvancesearchContrast) {
                    AdvancesearchContrast contrast =
                            (AdvancesearchContrast) item
                                    .getData();
                    // A stored search is opened as it is and not saved again, so its place in the
                    // history does not change.
                    SearchResultsFragment searchResultsFragment =
                            new SearchResultsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag_javabean_forumstatus",
                            forumStatus);
                    bundle.putSerializable("tag_javabean_advancesearchcontrast", contrast);
                    searchResultsFragment.setArguments(bundle);
                    activity.showFragment(searchResultsFragment);
                    // Resets the filtered lists to the full lists; unlike the keyword branch,
                    // suggestedKeywords is left as it is.
                    searchUsers.clear();
                    visibleUsers.clear();
                    visibleUsers.addAll(allUsers);
                    searchSubforums.clear();
                    visibleSubforums.clear();
                    visibleSubforums.addAll(allSubforums);
                    refreshAdapter();
                }
            }
        } else if (viewtype == 3) {
            if (item != null) {
                if (item.getData() instanceof Subforum) {
                    Subforum subforum =
                            (Subforum) item.getData();
                    if (null != subforumClicker) {
                        subforumClicker.openSubforum(subforum);
                    }
                }
            }
        } else if (viewtype == 5) {
            if (item != null) {
                if (item.getData() instanceof UserBean) {
                    UserBean searchUser =
                            (UserBean) item.getData();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserid(String.valueOf(searchUser.getFuid()));
                    userInfo.setUserAvatarUrl(searchUser.getForumAvatarUrl());
                    userInfo.setUsername(searchUser.getForumUsername());
                    // Type 5 also passes the user name as the display name; type 2 below opens the
                    // same profile without one.
                    new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId())
                            .setUserName(userInfo.getUsername())
                            .setUserId(userInfo.getUserid())
                            .setDisplayName(userInfo.getUsername())
                            .setForum(forumStatus.tapatalkForum)
                            .setShowFollowButton(false)
                            .open();
                }
            }
        } else if (viewtype == 4) {
            if (item != null) {
                // The keyword is trimmed, so " android " is saved and searched as "android".
                String keyword = item.getData().toString();
                AdvancesearchContrast contrast =
                        new AdvancesearchContrast();
                // Two equal contrasts are built: saveContrast goes into the history and contrast
                // goes to the results screen, so the two are separate objects.
                AdvancesearchContrast saveContrast =
                        new AdvancesearchContrast();
                contrast.KEYWORD = keyword.trim();
                saveContrast.KEYWORD = keyword.trim();
                String forumId = "";
                String forumName = "";
                if (null != forumStatus) {
                    forumId = forumStatus.getForumId();
                    forumName = forumStatus.tapatalkForum.getName();
                }
                // Forum id and name are attached only when the id is non-empty; otherwise the
                // search carries just the keyword.
                if (forumId != null
                        && !forumId.equals("")) {
                    contrast.FORUMID = forumId;
                    saveContrast.FORUMID = forumId;
                    contrast.FORUMNAME = forumName;
                    saveContrast.FORUMNAME = forumName;
                }
                // Unlike a history row, a chosen suggestion is saved to the history before the
                // results are shown.
                addContrastToHistory(saveContrast,
                        historyContrasts);

                SearchResultsFragment searchResultsFragment =
                        new SearchResultsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus",
                        forumStatus);
                bundle.putSerializable("tag_javabean_advancesearchcontrast", contrast);
                searchResultsFragment.setArguments(bundle);
                activity.showFragment(searchResultsFragment);
                searchUsers.clear();
                visibleUsers.clear();
                visibleUsers.addAll(allUsers);
                searchSubforums.clear();
                visibleSubforums.clear();
                suggestedKeywords.clear();
                visibleSubforums.addAll(allSubforums);
                refreshAdapter();
            }
        } else if (viewtype == 2) {
            if (item != null) {
                if (item.getData() instanceof UserBean) {
                    UserBean searchUser =
                            (UserBean) item.getData();
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserid(String.valueOf(searchUser.getFuid()));
                    userInfo.setUserAvatarUrl(searchUser.getForumAvatarUrl());
                    userInfo.setUsername(searchUser.getForumUsername());
                    new OpenForumProfileBuilder(activity, forumStatus.tapatalkForum.getId())
                            .setUserName(userInfo.getUsername())
                            .setUserId(userInfo.getUserid())
                            .setForum(forumStatus.tapatalkForum)
                            .setShowFollowButton(false)
                            .open();
                }
            }
        }
        KeyboardUtil.hideKeyboard(activity, listView);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Groups 2, 1 and 4 are cleared before the expanded search menu is inflated into this
        // menu.
        menu.removeGroup(2);
        menu.removeGroup(1);
        menu.removeGroup(4);
        if (activity != null) {
            MenuInflater inflater = activity.getMenuInflater();
            inflater.inflate(R.menu.options_menu_expand, menu);
            MenuItem searchItem = menu.findItem(R.id.search);
            searchView = (SearchView) searchItem.getActionView();
            // The magnifier icon swap sits in a try block, so a missing view or one of another
            // type is ignored.
            try {
                ImageView searchButton = (ImageView) searchView
                        .findViewById(R.id.search_mag_icon);
                searchButton.setImageResource(R.drawable.ic_search_outicon);
            } catch (Exception e) {
            }

            // Focus is turned off while the view is styled, then turned back on and requested
            // again at the end.
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(false);
            searchView.requestFocus();
            // getResources needs the fragment to be attached, hence the isAdded check.
            if (isAdded()) {
                searchView.setMaxWidth(getResources()
                        .getDimensionPixelSize(
                                R.dimen.forum_searchview_max_width));
            }
            searchView.setPadding(0, 0, 30, 0);
            ViewGroup platevView = (ViewGroup) searchView
                    .findViewById(R.id.search_plate);
            platevView.setBackgroundResource(R.drawable.search_line);

            TextView textView = (TextView) searchView
                    .findViewById(R.id.search_src_text);
            textView.setHintTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
            textView.setHint(activity
                    .getString(R.string.forumnavigateactivity_menu_search));
            textView.setBackgroundResource(R.color.transparent);

            // Text changes and submits go to SearchQueryListener, which edits this fragment's
            // lists.
            searchView.setOnQueryTextListener(new SearchQueryListener(this));

            searchView.setFocusable(true);
            searchView.setFocusableInTouchMode(true);
            searchView.requestFocus();
            searchView.requestFocusFromTouch();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
