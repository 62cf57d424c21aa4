/*
 * Shows a paged list of recommended forums and then follows a chosen set of forums. The forums
 * picked on the previous screen arrive in the launching intent. Their ids are sent, joined into
 * one string, with each recommendation request, and they are merged into whatever gets followed.
 * Pages of 10 are appended to forums and pushed to the adapter, and scrolling to the bottom asks
 * for the next page, with loading, endReached and page guarding against overlapping or extra
 * requests. The Next menu item and the snack view's action both end the step through followForums,
 * which marks the step finished and sends the follow request behind a progress dialog.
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

import com.syledor.tapatalkpro.action.FollowForumsAction;
import com.syledor.tapatalkpro.action.RecommendForumsAction;
import com.syledor.tapatalkpro.action.RecommendForumsCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.ProgressDialogHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapatalkSnackView;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class ObRecommendForumActivity extends BaseActivity {

    RecommendForumAdapter adapter;

    View loadingView, emptyView;

    TapatalkSnackView snackView;

    /**
     * loading is true from the start of a request until its callback runs; endReached becomes true
     * once a page brings back null or fewer than 10 forums.
     */
    boolean loading = false, endReached = false;

    /**
     * Forums picked on the previous screen; onCreate replaces this list with the intent extra
     * before the first load.
     */
    private ArrayList<TapatalkForum> followedForums = new ArrayList<>();

    /**
     * Next page to request. It stays 1 until a callback leaves forums non-empty, and the scroll
     * listener never pages while it is 1.
     */
    int page = 1;

    /**
     * All recommended forums loaded so far, across pages, in arrival order.
     */
    ArrayList<TapatalkForum> forums = new ArrayList<>();

    final void loadForums() {
        // Set before the request so the scroll listener cannot start a second one while this one
        // is pending.
        loading = true;
        String other = StringUtil.joinForumIds(followedForums);
        // The page size is fixed at 10, and the callback's end check below relies on that.
        new RecommendForumsAction(this).loadRecommendForums(other, page, 10, new RecommendForumsCallback() {
            @Override
            public final void onForumsLoaded(ArrayList<TapatalkForum> result) {
                loadingView.setVisibility(View.GONE);
                snackView.setVisibility(View.VISIBLE);
                // A short page means there are no more pages: 7 results set endReached, so the
                // adapter is told to offer no more and scrolling stops fetching.
                endReached = (result == null || result.size() < 10);
                loading = false;
                if (result != null) {
                    forums.addAll(result);
                }
                // page only advances once something has been shown, so an empty first response
                // leaves page at 1 with the empty view visible.
                if (StringUtil.isEmpty(forums)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    page++;
                    adapter.setForums(forums, !endReached);
                }
            }
        });
    }

    /**
     * With callNext true (Next), the adapter's selected forums are followed; with false (skip),
     * none of them are. In both cases the forums from the previous screen are added before the
     * follow request is sent.
     */
    private void followForums(final boolean callNext) {
        if (null != this.adapter) {
            ArrayList<TapatalkForum> followForums;
            if (callNext) {
                followForums = this.adapter.getSelectedForums();
            } else {
                followForums = new ArrayList<>();
            }
            if (callNext) {
                TapatalkTracker.getInstance().logValueEventAll("ob_add_sites_recommend_next", "forum_number", followForums.size());
            } else {
                TapatalkTracker.getInstance().logEvent("ob_add_sites_recommend_skip");
            }
            if (!StringUtil.isEmpty(this.followedForums)) {
                followForums.addAll(this.followedForums);
            }

            // Marked finished before the follow request is sent, regardless of how that request
            // turns out.
            OnboardingHelper.markStepFinished(ObRecommendForumActivity.class);
            ProgressDialogHelper progress = new ProgressDialogHelper(this);
            progress.showProgress();
            FollowForumsAction followForums2 = new FollowForumsAction(this);
            String other = StringUtil.joinForumIds(followForums);
            // The callback receives the full list that was followed and the progress helper shown
            // above.
            followForums2.followForums(other, new FollowCallback(this, followForums, progress));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_recommend_forum);
        OnboardingActivityStack.getInstance().addActivity(this);
        setToolbar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setBackIcon(R.drawable.app_back);
        ColorDrawable actionBarColor = new ColorDrawable(getResources().getColor(R.color.all_white));
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(actionBarColor);
        }
        setTitle(R.string.ob_also_recommend);

        final RecyclerView recycleView = (RecyclerView) findViewById(R.id.ob_recommend_forum_rv);
        loadingView = findViewById(R.id.ob_recommend_forum_loading);
        emptyView = findViewById(R.id.ob_recommend_forum_nodata);
        emptyView.setVisibility(View.GONE);
        snackView = (TapatalkSnackView) findViewById(R.id.ob_recommend_forum_snack);
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(manager);
        adapter = new RecommendForumAdapter(this);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (!loading && !endReached && page != 1) {
                        int totalItemCount = manager.getItemCount();
                        int lastVisibleItem = (manager.findFirstVisibleItemPosition() + manager.getChildCount());
                        // lastVisibleItem is one past the last visible position: first visible 3
                        // plus 7 children gives 10, which with 10 items loads the next page. The
                        // != 0 test keeps an empty list from matching 0 >= 0.
                        boolean reachedEnd = lastVisibleItem != 0 && lastVisibleItem >= totalItemCount;
                        if (reachedEnd && page != 1) {
                            loadForums();
                        }
                    }
                }
            }
        });

        adapter.setListener(new RecommendAdapterListener() {
            @Override
            public final void onItemChanged() {
            }
        });

        snackView.setActionListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                followForums(false);
            }
        });
        // The launching intent must carry extras. The list is read before loadForums so the first
        // request already includes its ids.
        followedForums = (ArrayList<TapatalkForum>) getIntent().getExtras().getSerializable("followed_forums");
        loadForums();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // 4352 is the id given to the Next item in onPrepareOptionsMenu; this branch still falls
        // through to super.
        if (item.getItemId() == 4352) {
            followForums(true);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clears earlier items of the default group, so preparing the menu again does not stack up
        // more Next items.
        menu.removeGroup(Menu.NONE);
        MenuItem item = menu.add(Menu.NONE, 4352, Menu.NONE, getString(R.string.ob_next));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

}
