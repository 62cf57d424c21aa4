/*
 * Runs a search screen where typed text drives paged forum and blog searches, the user ticks
 * results, and Next hands the ticked forums to ObRecommendForumActivity. Typing is debounced
 * through delayed Handler posts. Each new text resets page, endReached and the result lists before
 * calling search, and empty text falls back to resetSearch's default content. search appends a
 * page to allResults only when the response's key matches the current keyword, then advances page,
 * and the scroll listener asks for further pages of the same keyword. Click callbacks from
 * SearchResultAdapter toggle forums and tags in the adapter's selection lists, and each toggle
 * sets the Next button's enabled state.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.signup.ForumSearch;
import com.syledor.tapatalkpro.action.signup.ForumSearchCallback;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.AccountStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.search.SearchMoreItemResultActivity;
import com.syledor.tapatalkpro.directory.search.SearchResultAdapter;
import com.syledor.tapatalkpro.directory.search.SearchResultListener;
import com.syledor.tapatalkpro.directory.search.InterestTagHelper;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObSearchActivity extends BaseActivity {
    private RecyclerView recyclerView;

    ObNextBtnView nextButton;

    SearchResultAdapter adapter;

    LinearLayoutManager layoutManager;

    private ForumSearch searchLoader;

    EditText searchView;

    /**
     * Forums and blogs of the latest accepted page; each list is replaced per response and cleared
     * when the keyword changes.
     */
    ArrayList<TapatalkForum> forumResults = new ArrayList<>();
    ArrayList<TapatalkForum> blogResults = new ArrayList<>();

    /**
     * Every result for the current keyword across pages, in arrival order: each page's forums,
     * then its blogs. This list goes to the adapter and to the more-results screen.
     */
    ArrayList<TapatalkForum> allResults = new ArrayList<>();

    /**
     * Text whose results are being shown; responses for any other key are ignored. It starts
     * empty, matching the default search that resetSearch runs.
     */
    String keyword = "";
    boolean loading = false, endReached = false;
    /**
     * Next page to fetch. It becomes 2 after the first accepted response, and the scroll listener
     * only pages once it is past 1.
     */
    int page = 1;

    /**
     * Used at start-up and whenever the box is emptied; the default content is shown first, then
     * the empty-key search fills in results.
     */
    final void resetSearch() {
        adapter.showDefaultContent();
        // do default search by keyword = ""

        search("");
    }

    private void search(final String key) {
        if (null != searchLoader) {
            loading = true;
            // Only key and page vary between calls; the other arguments are the same for every
            // search from this screen.
            searchLoader.searchForums(key, 1, 0, "all", page, new ForumSearchCallback() {
                @Override
                public final void onForumsLoaded(ArrayList<?> forumOrChatroomOrBlogResult,
                                    ArrayList<TapatalkForum> blogResult, String searchKey) {
                    // Drops responses for any key other than the current keyword, such as results
                    // for "ca" that arrive after the text became "cat". A dropped response changes
                    // no paging state.
                    if (keyword.equals(searchKey)) {
                        // The first page replaces earlier results instead of adding to them.
                        if (page == 1) {
                            allResults.clear();
                        }
                        final int previousTotal = allResults.size();
                        // The first list can hold objects of other types; only TapatalkForum
                        // entries are kept and shown.
                        if (null != forumOrChatroomOrBlogResult && forumOrChatroomOrBlogResult.size() > 0) {
                            ArrayList<TapatalkForum> result = new ArrayList<>();
                            for (Object object : forumOrChatroomOrBlogResult) {
                                if (object instanceof TapatalkForum) {
                                    result.add((TapatalkForum) object);
                                }
                            }
                            allResults.addAll(result);
                            forumResults = result;
                            adapter.setSearchResults(allResults);
                        }

                        if (null != blogResult && blogResult.size() > 0) {
                            allResults.addAll(blogResult);
                            blogResults = blogResult;
                            adapter.setSearchResults(allResults);
                        }

                        // Based on this page's size rather than the running total, so paging stops
                        // once a page brings fewer than 10 results.
                        if (allResults.size() - previousTotal < 10) {
                            // Worked numbers: 6 forums and 3 blogs on a page add 9, so paging
                            // ends; 8 and 4 add 12, and paging goes on.
                            endReached = true;
                            adapter.hideLoadMore();
                        }
                        loading = false;
                        // Advanced after every accepted response, the last page included;
                        // endReached is what then stops further requests.
                        page++;
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtil.setupScreen(this);
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_search_result_layout);
        com.syledor.tools.ActivityUtil.initActivity(this);
        OnboardingActivityStack.getInstance().addActivity(this);
        searchLoader = new ForumSearch(this);

        recyclerView = (RecyclerView) findViewById(R.id.ob_search_recycler_view);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_search_next_btn);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        final RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);
        adapter = new SearchResultAdapter(this, expMgr);
        adapter.setOnboarding(true);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView shows the manager's wrapped adapter; SearchResultAdapter is never set
        // on it directly.
        RecyclerView.Adapter searchAdapter = expMgr.createWrappedAdapter(adapter);
        recyclerView.setAdapter(searchAdapter);
        expMgr.attachRecyclerView(recyclerView);

        final RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_container);

        searchView = (EditText) searchLayout.findViewById(R.id.search_view);

        final ImageView clearView = (ImageView) searchLayout.findViewById(R.id.search_clear);

        // Hidden until the text is non-empty; the debounced run below toggles it.
        clearView.setVisibility(View.INVISIBLE);


        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or Search on key down with non-empty text opens the interest tag for that
                // text instead of searching here. With empty text, only the keyboard is hidden and
                // the event is not consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    KeyboardUtil.hideKeyboard(ObSearchActivity.this, searchView);
                    String searchKey = searchView.getText().toString();
                    if (!StringUtil.isEmpty(searchKey)) {
                        InterestTagHelper.openInterestTag(ObSearchActivity.this, InterestTag.getTag(ObSearchActivity.this, searchKey), 0);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the TextWatcher, which after the delay restores
                // the default content.
                searchView.setText("");
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Time of the latest edit, shared by every delayed run this watcher posts.
            long lastInputTime = 0;

            @Override
            public void afterTextChanged(Editable s) {
                final String key = String.valueOf(s);
                lastInputTime = System.currentTimeMillis();
                // send a delay action
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        // A run acts only if no edit came in the 200 ms before it, meaning none
                        // later than 100 ms after its own edit. Edits at 0 and 150 ms make the
                        // first run (at 300 ms) skip. Edits at 0 and 50 ms let both runs act, and
                        // the second replaces the first's search.
                        if (currentTime - lastInputTime >= 200) {
                            // Text equal to the current keyword starts no new search.
                            if (null == keyword || !keyword.equals(key)) {
                                // keyword is updated before the request, so search's callback
                                // accepts only responses for this text.
                                keyword = key;

                                if (null != adapter) {
                                    adapter.setKeyword(keyword);
                                }
                                if (null != adapter) {
                                    adapter.clearContent();
                                }
                                forumResults.clear();
                                blogResults.clear();
                                endReached = false;
                                // Both branches restart at page 1 with endReached cleared, so
                                // paging and the end check start over for the new text.
                                if (StringUtil.isEmpty(key)) {
                                    page = 1;
                                    clearView.setVisibility(View.INVISIBLE);
                                    resetSearch();
                                } else {
                                    clearView.setVisibility(View.VISIBLE);
                                    page = 1;
                                    adapter.prepareForSearch();
                                    search(key);
                                    TapatalkTracker.getInstance().logValueEventAll("ob_add_sites_search", "keywords", key);
                                }
                            }
                        }
                    }
                }, 300);
            }
        });

        // set listeners for adapter

        if (null != adapter) {
            adapter.setSearchResultListener(new SearchResultListener() {
                @Override
                public final void onButtonClick(int type) {
                    // Type 19 opens the full result screen for the current keyword and passes
                    // every result loaded so far; other button types do nothing.
                    switch (type) {
                        case 19:
                            final InterestTag searchTag = InterestTag.getTag(ObSearchActivity.this, keyword);
                            Intent intent = new Intent();
                            intent.putExtra("channel", "more_forum_or_blog_or_chatroom");
                            intent.putExtra("search_interest", searchTag);
                            intent.putExtra("data_list", allResults);
                            intent.setClass(ObSearchActivity.this, SearchMoreItemResultActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public final void onPositionClick(int type, final int position) {

                }

                @Override
                public final void onSectionClick(int type) {

                }

                @Override
                public final void onItemIconClick(Object checkedObj, ImageView imageView, int parentPosition, int childPosition) {

                }

                @Override
                public final void onObjectClick(Object obj) {
                    // Toggles the tag in the adapter's selected tags and enables Next only if any
                    // forum or tag is selected, then redraws every row.
                    if (obj instanceof InterestTag)  {
                        InterestTag tag = (InterestTag)obj;
                        if (null != adapter) {
                            if (adapter.selectedTags.contains(tag)) {
                                adapter.selectedTags.remove(tag);
                            } else {
                                adapter.selectedTags.add(tag);
                            }
                            if (adapter.selectedForums.size() <= 0 && adapter.selectedTags.size() <= 0) {
                                nextButton.setEnabled(false);
                            } else {
                                nextButton.setEnabled(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public final void onItemClick(Object checkedObj, final int position) {
                    // Any item click drops focus and hides the keyboard before the selection
                    // changes.
                    if (null != searchView) {
                        searchView.clearFocus();
                        KeyboardUtil.hideKeyboard(ObSearchActivity.this, searchView);
                    }

                    // Values 1 and 4 toggle an InterestTag; 2, 3, 5, 6, 8, 9 and 18 toggle a
                    // TapatalkForum; any other value, or an object of the wrong type, changes
                    // nothing.
                    switch (position) {
                        case 1:
                        case 4:
                            if (checkedObj instanceof InterestTag) {
                                InterestTag checked = (InterestTag) checkedObj;
                                if (null != adapter) {
                                    if (adapter.selectedTags.contains(checked)) {
                                        adapter.selectedTags.remove(checked);
                                    } else {
                                        adapter.selectedTags.add(checked);
                                    }
                                    if (adapter.selectedForums.size() <= 0 && adapter.selectedTags.size() <= 0) {
                                        nextButton.setEnabled(false);
                                    } else {
                                        nextButton.setEnabled(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 18:

                            if (checkedObj instanceof TapatalkForum) {
                                TapatalkForum checked = (TapatalkForum) checkedObj;
                                // Every forum click toggles selectedForums, which Next passes on.
                                // The inner switch also toggles the same forum in one list per
                                // value, with 5 and 8 sharing one list, 6 and 9 sharing another,
                                // and 18 having none.
                                if (adapter.selectedForums.contains(checked)) {
                                    adapter.selectedForums.remove(checked);
                                } else {
                                    adapter.selectedForums.add(checked);
                                }
                                // each click type also keeps its own selection list
                                switch (position) {
                                    case 2:
                                        // Each of these lists toggles the same way: a forum
                                        // already present is removed, otherwise it is added.
                                        if (adapter.typeTwoSelections.contains(checked)) {
                                            adapter.typeTwoSelections.remove(checked);
                                            break;
                                        }
                                        adapter.typeTwoSelections.add(checked);
                                        break;
                                    case 3:
                                        if (adapter.typeThreeSelections.contains(checked)) {
                                            adapter.typeThreeSelections.remove(checked);
                                            break;
                                        }
                                        adapter.typeThreeSelections.add(checked);
                                        break;
                                    case 5:
                                    case 8:
                                        if (adapter.typeFiveOrEightSelections.contains(checked)) {
                                            adapter.typeFiveOrEightSelections.remove(checked);
                                            break;
                                        }
                                        adapter.typeFiveOrEightSelections.add(checked);
                                        break;
                                    case 6:
                                    case 9:
                                        if (adapter.typeSixOrNineSelections.contains(checked)) {
                                            adapter.typeSixOrNineSelections.remove(checked);
                                            break;
                                        }
                                        adapter.typeSixOrNineSelections.add(checked);
                                        break;
                                    default:
                                        break;
                                }
                                // Same rule as for tags: Next stays enabled while at least one
                                // forum or tag is selected.
                                if (adapter.selectedForums.size() <= 0 && adapter.selectedTags.size() <= 0) {
                                    nextButton.setEnabled(false);
                                } else {
                                    nextButton.setEnabled(true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked. First visible 12 plus 8 children gives 20,
                // which with 20 items requests the next page of keyword.
                if (dy > 0) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount());
                    boolean reachedEnd = lastVisibleItem != 0 && lastVisibleItem >= totalItemCount;
                    // page != 1 keeps scrolling from fetching before the current keyword's first
                    // page has been accepted; loading and endReached block overlapping and extra
                    // requests.
                    if (reachedEnd && !loading && !endReached && page != 1) {
                        search(keyword);
                    }
                }
            }
        });

        // Returning false lets the touch still reach the list for scrolling and clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideKeyboard(ObSearchActivity.this, searchView);
                return false;
            }
        });

        // Starts disabled; only the selection toggles above enable it.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores from_ob as true in the onboarding preferences; apply writes it
                // asynchronously.
                OnboardingStore.preferences().edit().putBoolean("from_ob", true).apply();
                // Only the selected forums go on, under the followed_forums extra that
                // ObRecommendForumActivity reads in onCreate; selected tags are not passed.
                final ArrayList<TapatalkForum> result = adapter.selectedForums;
                KeyboardUtil.hideKeyboard(ObSearchActivity.this, searchView);

                TapatalkTracker.getInstance().logValueEventAll("ob_add_sites_next", "forum_number", result.size());

                // This step is marked finished as soon as Next is pressed, before the recommend
                // screen opens.
                OnboardingHelper.markStepFinished(ObSearchActivity.class);
                TapatalkTracker.getInstance().logEvent("ob_add_sites_recommend");
                Intent intent = new Intent(ObSearchActivity.this, ObRecommendForumActivity.class);
                intent.putExtra("followed_forums", result);
                startActivity(intent);
            }
        });

        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        setBackIcon(R.drawable.app_back);
        ColorDrawable actionBarColor = new ColorDrawable(getResources().getColor(R.color.all_white));
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(actionBarColor);
        }
        // Runs the default search last, once the adapter, listeners and toolbar are in place,
        // since resetSearch uses the adapter.
        resetSearch();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Toolbar home closes the screen; any other item goes to the base class.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes login state and account status on the adapter each time the screen comes back
        // to the front, then redraws.
        if (null != adapter) {
            final AccountManager loginState = AccountManager.getInstance();
            adapter.setLoggedIn(loginState.isLoggedIn());
            adapter.setAccountStatus(AccountStatus.get(this));
            adapter.notifyDataSetChanged();
        }
    }

}
