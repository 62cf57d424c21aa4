/*
 * Hosts the two-tab forum search results screen: one page lists matching topics, the other
 * matching posts. onCreateView inflates the layout and finds the pager and swipe-refresh layout,
 * which onActivityCreated needs. onActivityCreated then copies the search criteria from its
 * arguments, builds both page fragments with the same forum status, criteria and shared refresh
 * layout, and wires the pager, tab strip and action bar. Later a refresh event carrying new
 * criteria is pushed into both pages, and currentPage, updated on page selection, tells the
 * swipe-refresh listener which page to reload.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtils;
import com.astuetz.PagerSlidingTabStrip;
import com.syledor.tools.ActivityAttachListener;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.analytics.GoogleAnalyticsHelper;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SearchResultsFragment extends BaseFragment implements OnPageChangeListener, ActivityAttachListener {
    /**
     * Shared with both page fragments, so each page can stop the one spinner when its results
     * arrive.
     */
    public MultiSwipeRefreshLayout refreshLayout;
    SearchPostFragment postFragment;
    SearchTopicFragment topicFragment;
    private View rootView;
    private BaseActivity activity;
    private ForumStatus forumStatus;
    private AdvancesearchContrast searchContrast;
    private SearchPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip pagerTabStrip;
    private ViewPager pager;
    private List<BaseFragment> fragmentList;
    private String title;
    private ActionBar actionBar;
    /**
     * Index of the selected tab, 0 for topics and 1 for posts in the order the pages are added;
     * the refresh listener reads it to pick the page to reload.
     */
    int currentPage;

    public SearchResultsFragment() {
        this.pagerTabStrip = null;
        this.currentPage = 0;
    }

    /**
     * Shows a plain titled action bar: the search keyword when one was given, otherwise the
     * advanced search label. It runs from attach, creation and visibility changes, so it fetches
     * the action bar lazily and does nothing while the activity provides none.
     */
    private void setupActionBar() {
        if (this.actionBar == null) {
            this.actionBar = this.activity.getSupportActionBar();
        }
        if (this.actionBar != null) {
            // Mode 0 is standard navigation, with no tabs or list in the bar.
            this.actionBar.setNavigationMode(0);
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setDisplayShowCustomEnabled(false);
            if (this.title != null) {
                this.actionBar.setTitle(this.title);
            } else {
                this.actionBar.setTitle(R.string.searchactivity_search_advance);
            }
        }
    }

    @Override
    public final void onActivityAttached(BaseActivity baseActivity) {
        setupActionBar();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            this.activity = (BaseActivity) getActivity();
            if (this.activity != null) {
                this.refreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
                this.refreshLayout.setOnRefreshListener(new SearchResultsRefreshListener(this));
                // Starts from a new, empty criteria object and copies the argument's fields into
                // it one by one, so later changes made through this object do not touch the
                // argument instance.
                this.searchContrast = new AdvancesearchContrast();
                if (getArguments() != null) {
                    if (getArguments().containsKey("tag_javabean_forumstatus")) {
                        this.forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
                    }
                    if (getArguments().containsKey("tag_javabean_advancesearchcontrast")) {
                        AdvancesearchContrast contrast = (AdvancesearchContrast) getArguments().getSerializable("tag_javabean_advancesearchcontrast");
                        this.searchContrast.USERNAME = contrast.USERNAME;
                        this.searchContrast.TITLEONLY = contrast.TITLEONLY;
                        this.searchContrast.FORUMNAME = contrast.FORUMNAME;
                        this.searchContrast.FORUMID = contrast.FORUMID;
                        this.searchContrast.KEYWORD = contrast.KEYWORD;
                        this.searchContrast.SHOWPOSTS = contrast.SHOWPOSTS;
                        this.searchContrast.THREADID = contrast.THREADID;
                        this.searchContrast.USERID = contrast.USERID;
                        // Only a non-empty keyword becomes the title; otherwise setupActionBar
                        // falls back to the generic label.
                        if (!StringUtil.isEmpty(this.searchContrast.KEYWORD)) {
                            this.title = this.searchContrast.KEYWORD;
                        }
                    }
                }
                if (this.fragmentList == null) {
                    this.fragmentList = new ArrayList<>();
                }
                // Topics are added first and posts second, which fixes the tab order that
                // currentPage, the refresh listener and the page titles rely on.
                this.topicFragment = SearchTopicFragment.newInstance(this.refreshLayout);
                // Each page gets its own bundle holding the same forum status and criteria.
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus", this.forumStatus);
                bundle.putSerializable("tag_javabean_advancesearchcontrast", this.searchContrast);
                this.topicFragment.setArguments(bundle);
                this.fragmentList.add(this.topicFragment);
                this.postFragment = SearchPostFragment.newInstance(this.refreshLayout);
                bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus", this.forumStatus);
                bundle.putSerializable("tag_javabean_advancesearchcontrast", this.searchContrast);
                this.postFragment.setArguments(bundle);
                this.fragmentList.add(this.postFragment);
                // The adapter is created only once and keeps a reference to fragmentList rather
                // than a copy.
                if (this.pagerAdapter == null) {
                    this.pagerAdapter = new SearchPagerAdapter(this, getChildFragmentManager(), this.fragmentList);
                }
                this.pager.setAdapter(this.pagerAdapter);
                this.pagerTabStrip = (PagerSlidingTabStrip) this.rootView.findViewById(R.id.forum_search_result_pst);
                this.pagerTabStrip.setShouldExpand(true);
                this.pagerTabStrip.setViewPager(this.pager);
                this.pagerTabStrip.setOnPageChangeListener(this);
                // View elevation exists only from API 21; older devices keep a flat tab strip.
                if (Build.VERSION.SDK_INT >= 21) {
                    this.pagerTabStrip.setElevation(DensityUtils.dpToPx(this.activity, 2.0f));
                }
                setupActionBar();
                // Reports the screen view under the forum's own tracking id and sends a forum
                // event, both labelled topics.
                GoogleAnalyticsHelper.sendScreenView("topics", this.forumStatus.tapatalkForum.getGa());
                GoogleAnalyticsHelper.sendEventToForum(this.forumStatus.tapatalkForum, "topics");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.forum_search_result, viewGroup, false);
        this.pager = (ViewPager) this.rootView.findViewById(R.id.forum_search_viewpager);
        this.refreshLayout = (MultiSwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout);
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts only to the forum search refresh event, and ignores an event whose criteria entry is
     * missing or null. New criteria replace this fragment's own and are pushed to both pages. Each
     * page then clears its list and reloads from its first results page with the loading view
     * shown.
     */
    @Override
    public final void onEvent(EventMessage eventMessage) {
        if ("com.vbulletin.build_890|refresh_forumsearch".equals(eventMessage.getEventName())) {
            HashMap<String, Object> data = eventMessage.getData();
            if (data.containsKey("advance_search_contrast")) {
                AdvancesearchContrast advancesearchContrast = (AdvancesearchContrast) data.get("advance_search_contrast");
                if (advancesearchContrast != null) {
                    this.searchContrast = advancesearchContrast;
                    this.postFragment.setSearchContrast(advancesearchContrast);
                    this.postFragment.refresh(Boolean.valueOf(true), true);
                    this.topicFragment.setSearchContrast(advancesearchContrast);
                    this.topicFragment.refresh(Boolean.valueOf(true), true);
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item is consumed without action. The filter item opens the advanced search form
        // prefilled with the current criteria, but only inside the old search activity. Any other
        // item goes to the base class. Both handled cases return true.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                break;
            // Same id as the filter item added in onPrepareOptionsMenu.
            case 1082:
                AdvanceSearchFragment searchFragment = AdvanceSearchFragment.newInstance(this.forumStatus, "", this.searchContrast, "data_from_subforumb");
                if (getActivity() instanceof ForumOldSearchActivity) {
                    ((ForumOldSearchActivity) getActivity()).showAdvanceSearchFragment(searchFragment);
                    break;
                }
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Switching tabs stops any spinner left over from the other page; currentPage then decides
        // which page the next pull-to-refresh reloads.
        this.refreshLayout.setRefreshing(false);
        this.currentPage = position;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removing group 0 before adding means repeated menu preparation never shows the filter
        // item twice.
        menu.removeGroup(0);
        // The filter item appears only once the activity is set and the forum supports advanced
        // search.
        if (this.activity != null && this.forumStatus != null && this.forumStatus.isAdvancedSearch()) {
            MenuItem item = menu.add(0, 1082, 0, getString(R.string.searchactivity_search_result_title));
            item.setIcon(R.drawable.filter_icon_dark);
            // 1 is show-if-room, so the filter icon sits in the bar when space allows.
            item.setShowAsAction(1);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setupActionBar();
    }
}
