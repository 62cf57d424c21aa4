/*
 * Shows the onboarding list of forums that match the keywords passed in, lets the user mark forums
 * to follow, and then hands the choice on. Forums come from a stored cache or from a paged search,
 * and each page goes through onForumsLoaded, which adds to the forums list, advances page and
 * refreshes the adapter. The scroll listener asks for the next page once the last row is on
 * screen. The follow listener keeps selectedForums in step and gates Next, which loads recommended
 * users behind a progress indicator; Skip ends onboarding with the interest tags only.
 */
package com.syledor.tapatalkpro.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.RecommendedUsersLoader;
import com.syledor.tapatalkpro.action.signup.ForumSearch;
import com.syledor.tapatalkpro.action.signup.ForumSearchCallback;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.CardItemDecoration;
import com.syledor.tapatalkpro.ics.tapatalkid.ActionCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ActivityUtil;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.imagedownload.PauseOnScrollListener;
import com.syledor.tools.imagedownload.PlainDisplayOptions;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObForumListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    ForumListAdapter adapter;
    View loadingView;
    TextView noDataView;
    ObNextBtnView nextButton;
    LinearLayoutManager layoutManager;

    private ArrayList<String> keywords = new ArrayList<>();
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    /**
     * Forums loaded so far across all pages, and the list handed to the adapter; it is cleared
     * only when a page-1 result arrives.
     */
    private ArrayList<TapatalkForum> forums = new ArrayList<>();
    /**
     * Forums the user has marked to follow, in the order they were marked; its size decides
     * whether Next is enabled, and its IDs go into the recommended-users request.
     */
    ArrayList<TapatalkForum> selectedForums = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and only grows after a load leaves the accumulated list
     * non-empty, so page 1 also means nothing is shown yet, and the scroll listener ignores that
     * state.
     */
    int page = 1;
    boolean emptyResult = false;
    boolean loading = false;
    private TapatalkIdSignUtil idHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_forumlist_layout);

        setToolbar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setBackIcon(R.drawable.app_back);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.all_white));
        if (ab != null) {
            ab.setBackgroundDrawable(colorDrawable);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ob_forum_list_title);
        }

        TapatalkTracker.getInstance().logEvent("ob_pick_int_forum");

        ActivityUtil.initActivity(this);
        ActivityThemeManager.getInstance().register(this);

        recyclerView = (RecyclerView) findViewById(R.id.ob_forum_list_recycler_view);
        loadingView = findViewById(R.id.ob_forum_list_loading);
        noDataView = (TextView) findViewById(R.id.ob_forum_list_result_nodata);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_forum_list_next_btn);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ForumListAdapter(this);
        recyclerView.setAdapter(adapter);
        CardItemDecoration cardItemDecoration = new CardItemDecoration(this,
                CardPositionStatus.margin_bottom);
        cardItemDecoration.setTransparentDivider(true);
        recyclerView.addItemDecoration(cardItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {

                // Only a downward scroll can reach the end of the list, so upward scrolls and
                // purely horizontal movement are ignored.
                if (dy <= 0) return;

                if (loading) return;

                if (emptyResult) return;

                if (page == 1) return;

                // Position just past the last visible row: first visible 7 with 5 rows attached
                // gives 12, and with 12 items in the adapter that meets the total and loads the
                // next page.
                final int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();

                boolean isLoadMore = lastVisibleItem != 0 && lastVisibleItem >= totalItemCount;

                if (isLoadMore && page != 1) {
                    loadForums();
                }

            }
        });

        adapter.setListener(new ForumFollowListener() {
            @Override
            public void onForumFollowChanged(TapatalkForum forum) {
                // The contains checks keep selectedForums free of duplicates and skip any change
                // the list already reflects.
                if (forum.isFavorite() && !selectedForums.contains(forum)) {
                    selectedForums.add(forum);
                } else if (!forum.isFavorite() && selectedForums.contains(forum)) {
                    selectedForums.remove(forum);
                }
                nextButton.setEnabled(selectedForums.size() > 0);
                invalidateOptionsMenu();
            }
        });

        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitSelection(true);
            }
        });

        setupRecyclerView(recyclerView);

        // getExtras() is dereferenced directly, so the starting intent must carry extras; the
        // keywords and interest tags are read once here.
        keywords = getIntent().getExtras().getStringArrayList("keyword");
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");

        // A stored list avoids the network. It goes through onForumsLoaded with page still 1, so
        // it gets the same reset and preselection as a first search page.
        ArrayList<TapatalkForum> cachedForums = OnboardingStore.loadForums(this);
        TapatalkForumManager.getInstance();
        TapatalkForumManager.loadForums(this);
        if (StringUtil.isEmpty(cachedForums)) {
            loadForums();
        }else{
            onForumsLoaded(cachedForums);
        }

        PlainDisplayOptions options = ((TapatalkApp) getApplication()).displayOptions;
        if(options != null){
            recyclerView.addOnScrollListener(new PauseOnScrollListener(options, false, true));
        }

    }


    final void loadForums() {
        // Set before the request so the scroll listener stays quiet until onForumsLoaded clears
        // it.
        loading = true;
        String keywordString = StringUtil.join(keywords);

        if (page > 1) {
            // The loading footer is only for later pages. It is posted so that it runs after the
            // current call, because loadForums can be invoked from inside onScrolled.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setLoadingMore(true);
                }
            });
        }

        new ForumSearch(this).searchForums(keywordString, 1, 1, "all", page, new ForumSearchCallback() {

            @Override
            public void onForumsLoaded(ArrayList<?> serverForums, ArrayList<TapatalkForum> localForums, String searchKeyWord) {
                // Server items arrive untyped, so only TapatalkForum instances are kept; local
                // forums are appended after them, which puts server results first on each page.
                ArrayList<TapatalkForum> tfs = new ArrayList<>();
                if(serverForums != null){
                    for(Object ob : serverForums){
                        if(ob instanceof TapatalkForum){
                            tfs.add((TapatalkForum) ob);
                        }
                    }
                }

                if (localForums!=null){
                    tfs.addAll(localForums);
                }
                ObForumListActivity.this.onForumsLoaded(tfs);
            }
        });
    }

    private void onForumsLoaded(ArrayList<TapatalkForum> pageForums) {

        loading = false;
        // Judged on this page alone, while the no-data branch below checks the accumulated list.
        // An empty later page therefore keeps the existing rows, still advances page, and ends
        // paging through this flag.
        emptyResult = StringUtil.isEmpty(pageForums);

        // only the first forum of the first page starts out selected
        for (int i = 0; i < pageForums.size(); i++) {
            boolean preselected = page == 1 && i <= 0;
            // Every other forum has its favorite flag cleared, overriding whatever state it
            // arrived with.
            pageForums.get(i).setFavorite(preselected);
            if (preselected) {
                selectedForums.add(pageForums.get(i));
            }
        }

        if (page == 1) {
            forums.clear();
        }
        forums.addAll(pageForums);
        loadingView.setVisibility(View.GONE);

        // Reached only when there is nothing to show at all. The retry callback swaps the no-data
        // view for the loading view and searches again with page still 1.
        if (StringUtil.isEmpty(forums)) {
            noDataView.setVisibility(View.VISIBLE);
            TapatalkIdSignHelper.showOnboardingError(this, interestTags, null, null, new ActionCallback() {
                @Override
                public void onComplete() {
                    noDataView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadForums();
                }
            });
        } else {
            page++;
            adapter.setForums(forums);
            nextButton.setEnabled(selectedForums.size() > 0);
        }

        if (!loading && !emptyResult && page == 1) {

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing group 0 first stops the repeated invalidateOptionsMenu calls from stacking
        // extra Skip items; 0x1100 is the id that onOptionsItemSelected matches.
        menu.removeGroup(0);
        menu.add(0, 0x1100, 0, getString(R.string.skip)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 0x1100) {
            submitSelection(false);
        }else if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * true comes from Next and false from Skip. On the Next path the helper is kept in idHelper so
     * onPause and onResume can hide its progress, and the loader callback gets the selected forums
     * and the same helper.
     */
    private void submitSelection(boolean hasSelection) {
        if (adapter == null) {
            return;
        }
        if (hasSelection) {
            TapatalkTracker.getInstance().logValueEventAll("ob_pick_int_forums_next", "forum_number", Integer.valueOf(selectedForums.size()));
            String forumIDs = StringUtil.joinForumIds(selectedForums);
            RecommendedUsersLoader recommendedUsersLoader = new RecommendedUsersLoader(this);
            idHelper = new TapatalkIdSignUtil(this);
            idHelper.showProgress();
            recommendedUsersLoader.loadRecommendedUsers(forumIDs, new ForumListPeopleCallback(ObForumListActivity.this, selectedForums, idHelper));
        } else {
            TapatalkTracker.getInstance().logEvent("ob_pick_int_forums_skip");
            // Skipping passes null for both forums and users, so any forums the user had marked
            // are dropped.
            TapatalkIdSignHelper.finishOnboarding(ObForumListActivity.this, interestTags, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides progress left over from submitSelection when the screen returns or leaves the
        // foreground; idHelper stays null until Next is pressed.
        if (idHelper != null)
            idHelper.hideProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (idHelper != null)
            idHelper.hideProgress();
    }
}
