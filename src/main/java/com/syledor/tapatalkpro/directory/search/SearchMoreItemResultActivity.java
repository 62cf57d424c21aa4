/*
 * Shows a full list of search results handed over in the intent, and, for the forum, blog and
 * mixed channels, loads further pages from ForumSearch as the user scrolls to the end. The
 * "channel" extra and the optional "search_interest" tag decide the title, the search type and how
 * each loaded page is merged into the adapter. The scroll listener and the search callback share
 * page, loadingMore and noMoreData, so only one request is in flight at a time. The result
 * listener handles follow toggles and opening forums or interest categories, and onResume
 * refreshes the adapter's follow state on every return.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.InterestFollowManager;
import com.syledor.tapatalkpro.action.signup.ForumSearch;
import com.syledor.tapatalkpro.action.signup.ForumSearchCallback;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.util.FollowHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseToolbarActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

public class SearchMoreItemResultActivity extends BaseToolbarActivity {
    /**
     * Holds this activity so the anonymous listeners below can pass it on.
     */
    Activity activity;
    SearchResultAdapter resultAdapter;
    LinearLayoutManager layoutManager;
    InterestFollowManager interestFollowManager;
    ForumSearch searchRequest;
    /**
     * Read from the "channel" extra; it picks the title, the search type, whether paging is
     * attached and which callback list is added.
     */
    String  channel = "";
    private RecyclerView  recyclerView;
    /**
     * Replaced in onCreate by the "data_list" extra, which is shown as the first page.
     */
    private ArrayList<Object> dataList = new ArrayList();
    private ActionBar actionBar;
    private RecyclerViewExpandableItemManager expandableManager;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * loadingMore stays true while a page request is pending so later scroll events send no second
     * request; noMoreData stops paging for good once a forum or blog page comes back empty.
     */
    boolean loadingMore = false;
    boolean noMoreData = false;
    /**
     * Starts at 1 because the list passed in counts as the first page; it is incremented before
     * each request, so the first scroll-triggered request asks for page 2.
     */
    int page = 1;
    InterestTag interestTag;
    /**
     * Becomes "forum", "blog" or "all" for the three paging channels and stays empty otherwise, in
     * which case no scroll listener is added.
     */
    String searchType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        activity = this;
        channel = getIntent().getStringExtra("channel");
        interestTag = (InterestTag) activity.getIntent().getSerializableExtra("search_interest");
        dataList = (ArrayList) activity.getIntent().getSerializableExtra("data_list");
        if("more_forums".equals(channel)){
            searchType = "forum";
        }
        if("more_blogs".equals(channel)){
            searchType = "blog";
        }
        if("more_forum_or_blog_or_chatroom".equals(channel)){
            searchType = "all";
        }
        // An empty InterestTag is used when none is passed, so the title choice, the event
        // tracking and the search call below can read its getters.
        if(interestTag == null){
            interestTag = new InterestTag();
        }
        setToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        // For example, "more_forums" with no tag display text gives trending_forums, and with text
        // gives profile_forums; "more_interests" gives trending_interests or upper-cased
        // interests; the mixed channel gives see_more; any other channel, such as "more_blogs",
        // gives trending_blogs or blogs.
        actionBar.setTitle(
                channel.equals("more_interests")
                        ? StringUtil.isEmpty(interestTag.getTagDisplay()) ? activity.getString(R.string.trending_interests) : activity.getString(R.string.interests).toUpperCase()
                        : channel.equals("more_forums")
                        ? StringUtil.isEmpty(interestTag.getTagDisplay()) ? activity.getString(R.string.trending_forums) : activity.getString(R.string.profile_forums)
                        : "more_forum_or_blog_or_chatroom".equals(channel) ?  activity.getString(R.string.see_more) : StringUtil.isEmpty(interestTag.getTagDisplay()) ? activity.getString(R.string.trending_blogs) : activity.getString(R.string.blogs)
        );
        setBackIcon(R.drawable.navigation_back);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        expandableManager = new RecyclerViewExpandableItemManager(null);
        resultAdapter = new SearchResultAdapter(activity, expandableManager);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the wrapped adapter, not resultAdapter itself, so the expandable
        // manager sits between the list and the result adapter.
        wrappedAdapter = expandableManager.createWrappedAdapter(resultAdapter);
        recyclerView.setAdapter(wrappedAdapter);
        expandableManager.attachRecyclerView(recyclerView);
        resultAdapter.setChannel(channel);
        // The intent's list is added under the current channel as the first page.
        resultAdapter.addItems(channel, dataList);

        // Only these three channels page through further results; the interests list stays as
        // passed in.
        if("more_forums".equals(channel) || "more_blogs".equals(channel) || "more_forum_or_blog_or_chatroom".equals(channel)){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: first visible position 15 plus 5 attached children gives 20; with
                    // 20 items in total, the end is reached and a request is sent. A sum of 0
                    // means nothing is laid out yet, so no request is made.
                    int numTotal = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                    int total = layoutManager.getItemCount();
                    // load the next page once the end of the list is visible
                    if (numTotal != 0 && numTotal >= total && !loadingMore && !noMoreData) {
                        // The page and the flag are set before the request, so scroll events that
                        // arrive while it is pending are ignored.
                        page++;
                        loadingMore = true;
                        searchRequest = new ForumSearch(activity);
                        searchRequest.searchForums(interestTag.getTag(), 0, -1, searchType, page, new ForumSearchCallback() {
                            @Override
                            public void onForumsLoaded(ArrayList<?> searchForumAndBlogs, ArrayList<TapatalkForum> searchFeeds, String searchId) {
                                // Cleared on every callback, so a later scroll to the end can ask
                                // for the next page.
                                loadingMore = false;
                                // The forum channel reads the first list and the blog channel
                                // reads the feed list; a null or empty page hides the load-more
                                // footer and ends paging.
                                if("more_forums".equals(channel)){
                                    if(searchForumAndBlogs != null && searchForumAndBlogs.size() > 0){
                                        resultAdapter.addItems(channel, searchForumAndBlogs);
                                    }else {
                                        resultAdapter.hideLoadMore();
                                        noMoreData = true;
                                    }
                                }else if("more_blogs".equals(channel)){
                                    if(searchFeeds != null && searchFeeds.size() > 0){
                                        resultAdapter.addItems(channel, searchFeeds);
                                    }else {
                                        resultAdapter.hideLoadMore();
                                        noMoreData = true;
                                    }
                                }else if("more_forum_or_blog_or_chatroom".equals(channel)){
                                    // The mixed channel appends forum and blog results, then
                                    // feeds, as one batch; this branch changes neither noMoreData
                                    // nor the load-more footer.
                                    ArrayList<Object> array = new ArrayList<Object>();
                                    if(searchForumAndBlogs != null && searchForumAndBlogs.size() > 0){
                                        array.addAll(searchForumAndBlogs);
                                    }
                                    if(searchFeeds != null && searchFeeds.size() > 0){
                                        array.addAll(searchFeeds);
                                    }
                                    resultAdapter.addItems(channel, array);
                                }
                            }
                        });

                    }
                }
            });
        }

        // Only follow and item clicks act; section, long and child clicks do nothing here.
        resultAdapter.setSearchResultListener(new SearchResultListener() {
            @Override
            public void onSectionClick(int viewType) {

            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onChildClick(int groupPosition, int childPosition) {

            }

            @Override
            public void onFollowClick(Object object, ImageView actionImageView, int isFollowed, int viewType) {
                if (object instanceof TapatalkForum) {
                    TapatalkForum tapatalkForum = ((TapatalkForum) object);
                    tapatalkForum.setChannel("search");
                    FollowHelper forumCardPresenter = new FollowHelper(activity);
                    // View type 7 gets the card-style follow icons instead of FollowHelper's own.
                    if(viewType == 7){
                        forumCardPresenter.setFollowIcons(R.drawable.cardview_followicon, R.drawable.cardview_followedicon);
                    }
                    if (tapatalkForum != null) {
                        // Site type 3 is tracked as "Blog" and any other type as "Forum"; the
                        // event name depends on whether the screen was opened for a named
                        // interest.
                        String event = tapatalkForum.getSiteType() == 3 ? "Blog" : "Forum";
                        if(StringUtil.isEmpty(interestTag.getTagDisplay())){
                            forumCardPresenter.trackEvent("SearchEntryView", event, event, -1);
                        }else {
                            forumCardPresenter.trackEvent("Search Results View: Follow", event, event, -1);
                        }
                    }
                    forumCardPresenter.toggleFollow((TapatalkForum) object, actionImageView);
                }
            }

            @Override
            public void onTagFollowClick(Object object) {
                if(object instanceof InterestTag){
                    // This local tag shadows the field. The follow state flips both in
                    // OnboardingStore and through InterestFollowManager, then the adapter redraws
                    // the follow icons.
                    InterestTag interestTag = (InterestTag) object;
                    interestFollowManager = new InterestFollowManager(activity);
                    if(OnboardingStore.isFollowed(activity, interestTag)){
                        OnboardingStore.removeFollow(activity, interestTag);
                        interestFollowManager.unfollowInterest(interestTag.getTag());
                    }else {
                        OnboardingStore.addFollow(activity, interestTag);
                        interestFollowManager.followInterest(interestTag);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(Object object, int position) {
                if (object instanceof TapatalkForum) {
                    // Opens the account's matching forum record, marked with the search channel.
                    TapatalkForum tapatalkForum = TapatalkForum.getForumFromAccount(activity, (TapatalkForum) object);
                    tapatalkForum.setChannel("search");
                    tapatalkForum.openTapatalkForum(activity);
                } else if(object instanceof InterestTag){
                    InterestTag tag = (InterestTag) object;
                    // The click is recorded before CategoryActivity opens with the tag in the
                    // "category" extra.
                    InterestTagHelper.recordInterestClick(activity, tag, 0);
                    Intent show = new Intent();
                    show.putExtra("category", tag);
                    show.setClass(activity, CategoryActivity.class);
                    activity.startActivity(show);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Account forums and followed interests are reloaded on every resume, so follows changed
        // on other screens show when the user comes back.
        if(resultAdapter != null){
            ForumManager loginState = new ForumManager();
            resultAdapter.setAccountForums(loginState.getForumList(activity));
            resultAdapter.setFollowedInterests(OnboardingStore.getFollowedInterests(activity));
            resultAdapter.notifyDataSetChanged();
        }
    }
}
