/*
 * Drives the forum search screen. Once the forum status is ready, setupSearch builds a
 * ForumSearchManager, which holds the saved keywords, subforums and cached recommendations, and
 * then the adapter of one expandable list. Static helpers that take the activity as an argument
 * change the list from outside the instance: showListFor swaps between recommendations and
 * per-keyword matches, and saveRecommendModel hands a model to the manager. ResultHandler turns a
 * keyword into a saved search and starts the results screen, and it holds the recommendation model
 * the empty box shows.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.SuggestionLoader;
import com.syledor.tapatalkpro.action.follow.FollowRequest;
import com.syledor.tapatalkpro.action.forumpm.UserSearchTask;
import com.syledor.tapatalkpro.action.subscription.SubforumSubscribeManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActions;
import com.syledor.tapatalkpro.forum.ForumActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum's search screen, opened with the forum's id (extra "tapatalk_forum_id"). Under the
 * search box one list shows, while the box is empty, the saved searches and what the directory
 * recommends for the forum (trending topics, new articles, subforums); while the user types, the
 * keywords suggested for the text, and the forum's subforums and members that match it. Enter, a
 * suggested keyword or a saved search searches the forum's topics and posts, on the results
 * screen (ForumOldSearchActivity).
 */
public class ForumSearchActivity extends ForumActivity implements SearchActionListener, CardActionListener {

    /** What the list shows when it has nothing: nothing, or the invitation to explore. */
    enum EmptyType {
        None, Explore
    }

    /** The text of the search box, trimmed. */
    String keyword = "";
    long lastSearchTime;
    SearchListAdapter adapter;
    ResultHandler resultHandler;
    EditText searchView;
    View clearButton;
    ForumSearchHandler searchHandler;
    ForumSearchManager manager;
    private View emptyView;
    /**
     * Created with the activity, before the forum status is known; showListFor uses it for keyword
     * suggestions.
     */
    private final SuggestionLoader suggestionLoader = new SuggestionLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_search_activity);
        setToolbar(findViewById(R.id.toolbar));
        searchView = (EditText) findViewById(R.id.forum_search_view);
        clearButton = findViewById(R.id.forum_search_clear);
        emptyView = findViewById(R.id.forum_search_empty);
        // Nothing is set up until the forum status exists, so manager, adapter and resultHandler
        // stay null before then. The static helpers and listener methods dereference them without
        // checks.
        whenStatusReady(new Runnable() {
            @Override
            public void run() {
                setupSearch(getForumStatus());
            }
        });
    }

    private void setupSearch(ForumStatus forumStatus) {
        // The manager comes first, because the handler starts from the recommendation model it
        // loads, which may be one kept from an earlier visit.
        manager = new ForumSearchManager(this, forumStatus);
        resultHandler = new ResultHandler(manager.loadRecommendModel());
        RecyclerView list = (RecyclerView) findViewById(R.id.forum_search_list);
        RecyclerViewExpandableItemManager expandManager = new RecyclerViewExpandableItemManager(null);
        adapter = new SearchListAdapter(this, expandManager, forumStatus, this, this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(expandManager.createWrappedAdapter(adapter));
        expandManager.attachRecyclerView(list);
        list.addOnScrollListener(new ForumSearchScrollListener(this, (byte) 0));
        adapter.setForumUrl(forumStatus.getUrl());
        // The forums section shows only when the forum has subforums.
        adapter.setShowForums(manager.hasSubforums());
        adapter.setSavedSearches(manager.loadKeywords());
        adapter.setRecommendModel(resultHandler.recommendModel);
        // A loading group is added before the recommendation request starts. That request answers
        // through ForumSearchRecommendCallback.
        adapter.addLoadingGroup();
        new SearchRecommendParser(this).requestRecommendations(forumStatus.getForumId(),
                new ForumSearchRecommendCallback(this, (byte) 0));
        searchHandler = new ForumSearchHandler(this, (byte) 0);
        searchView.addTextChangedListener(new ForumSearchTextWatcher(this, (byte) 0));
        searchView.setOnKeyListener(new ForumSearchKeyListener(this, (byte) 0));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the text watcher sees the emptied box as it
                // would a typed change.
                searchView.setText("");
            }
        });
    }

    static void setEmptyType(ForumSearchActivity activity, EmptyType type) {
        // Only Explore shows the empty view; None hides it.
        activity.emptyView.setVisibility(type == EmptyType.Explore ? View.VISIBLE : View.GONE);
    }

    static void saveRecommendModel(ForumSearchActivity activity, ForumSearchRecommendModel model) {
        activity.manager.saveRecommendModel(model);
    }

    /**
     * The list for the keyword: the recommendations for none, else the suggested keywords, and the
     * forum's subforums and members whose names match.
     */
    static void showListFor(ForumSearchActivity activity, String keyword) {
        activity.adapter.setKeyword(keyword);
        // An empty keyword starts no requests. The list goes back to whatever recommendation model
        // the handler holds at that moment.
        if (StringUtil.isEmpty(keyword)) {
            activity.adapter.setShowRecommend(true);
            activity.adapter.setRecommendModel(activity.resultHandler.recommendModel);
            return;
        }
        activity.adapter.setShowRecommend(false);
        // Subforum matches come back from the manager directly and show at once. A loading group
        // is then added for the suggestions and member search started below, which report through
        // their own callbacks.
        activity.adapter.setForums(activity.manager.searchSubforums(keyword));
        activity.adapter.addLoadingGroup();
        activity.suggestionLoader.search(keyword, new ForumSearchSuggestCallback(activity, (byte) 0));
        // A new UserSearchTask is made per keyword, so each change of text starts its own member
        // search.
        new UserSearchTask(activity.getForumStatus(), activity, new ForumSearchUsersCallback(activity, (byte) 0))
                .search(keyword);
    }

    /**
     * Saved searches and suggested discussions both run the same search as a typed keyword.
     */
    @Override
    public void onKeywordClick(String keyword) {
        resultHandler.search(keyword);
    }

    @Override
    public void onKeywordRemove(String keyword) {
        manager.removeKeyword(keyword);
    }

    @Override
    public void onDiscussionClick(String keyword) {
        resultHandler.search(keyword);
    }

    @Override
    public void onForumClick(Subforum subforum) {
        Subforum.openSubforum(getForumStatus().tapatalkForum, subforum, this);
    }

    @Override
    public void onClearHistory() {
        manager.clearKeywords();
    }

    @Override
    public void onPersonClick(UserBean person) {
        new OpenForumProfileBuilder(this, getForumStatus().getId())
                .setUserName(person.getForumUsername())
                .setUserId(String.valueOf(person.getFuid()))
                .setForum(getForumStatus().tapatalkForum)
                .open();
    }

    @Override
    public void onFollowAll(ArrayList<UserBean> persons) {
        // Each member is followed with a request of its own, one after another, through
        // onPersonFollow.
        for (UserBean person : persons) {
            onPersonFollow(person);
        }
    }

    @Override
    public void onPersonFollow(UserBean person) {
        // The member is marked followed right after followUser is called; nothing here reads its
        // outcome.
        new FollowRequest(this).followUser(getForumStatus().getForumId(), person, false, null);
        person.setIsFollowing(true);
    }

    /** All the forum's subforums, after the recommended ones. */
    @Override
    public void onSeeMore() {
        adapter.setForumResults(manager.getSubforums());
    }

    @Override
    public void onForumFollow(Subforum subforum, boolean follow) {
        SubforumSubscribeManager subscribeManager = new SubforumSubscribeManager(this);
        // The subforum is tagged with the forum's id before either call.
        subforum.setTapatalkForumId(getForumStatus().getForumId());
        // True leads to unsubscribe, false to subscribeLocally.
        if (follow) {
            subscribeManager.unsubscribe(getForumStatus().tapatalkForum, subforum);
        } else {
            subscribeManager.subscribeLocally(getForumStatus().tapatalkForum, subforum);
        }
    }

    /** A row of a trending or new-articles card: the topic or article at that place opens. */
    @Override
    public void onCardAction(CardActionName cardActionName, int position) {
        // Only the new-articles card reads newArticleList, and every other card name reads the
        // trending list. Position indexes the chosen list directly, so position 2 of the trending
        // card opens its third item.
        List<?> items = cardActionName == CardActionName.TrendingCard_HomeSearch_NewArticles
                ? resultHandler.recommendModel.getNewArticleList() : resultHandler.recommendModel.getTrendingList();
        FeedActions.openFeedItem(this, items.get(position), position, 0, false);
    }

    /**
     * Runs the search of topics and posts for a keyword, which the saved searches then keep, and
     * keeps the directory's latest recommendations for the list to show again once the box is
     * emptied.
     */
    final class ResultHandler {

        /**
         * Replaced only by onRecommendLoaded with a non-null model; showListFor and onCardAction
         * read it.
         */
        ForumSearchRecommendModel recommendModel;

        ResultHandler(ForumSearchRecommendModel recommendModel) {
            this.recommendModel = recommendModel;
        }

        void search(String keyword) {
            // An empty keyword shows a toast and opens nothing.
            if (StringUtil.isEmpty(keyword)) {
                Toast.makeText(ForumSearchActivity.this, R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyword is trimmed before it is saved, so " cats " is kept as "cats". The
            // contrast addKeyword returns is what the results screen searches.
            AdvancesearchContrast contrast = manager.addKeyword(keyword.trim());
            // Reloaded at once so the saved list already holds the keyword when the user comes
            // back.
            adapter.setSavedSearches(manager.loadKeywords());
            Intent intent = new Intent(ForumSearchActivity.this, ForumOldSearchActivity.class);
            intent.putExtra("tapatalk_forum_id", getForumStatus().getId());
            intent.putExtra("tag_javabean_advancesearchcontrast", contrast);
            startActivity(intent);
        }

        void onRecommendLoaded(ForumSearchRecommendModel model) {
            // A null model keeps the one already held, so the empty box keeps its recommendations.
            if (model != null) {
                recommendModel = model;
            }
        }
    }
}
