/*
 * Lists one kind of a forum's topics in pages of 20, reading the forum status from its host
 * SlidingMenuActivity. onActivityCreated builds the adapter and loader, binds the list with
 * loadPage as the fetch-more callback, and calls refresh. refresh and loadPage share start,
 * loading and noMore, so only one request runs at a time and paging stops after a short page.
 * requestPage is the only step subclasses replace, and every answer must come back through
 * onTopicsLoaded.
 */
package com.syledor.tapatalkpro.ics.topicpreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.ForumTopicLauncher;
import com.syledor.tapatalkpro.action.TopicFeedLoader;
import com.syledor.tapatalkpro.action.TopicListListener;
import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListDialog;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadHandler;
import com.syledor.tapatalkpro.adapter.actionmenu.TopicActionListener;
import com.syledor.tapatalkpro.adapter.actionmenu.TopicFeedAdapter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tools.ItemChangeListener;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

/**
 * One page of a forum's Topics tab: the forum's latest, unread or participated topics as cards,
 * paged on scroll and loaded again on pull. A card opens its topic; its menu offers the topic's
 * actions.
 */
public class TopicFeedFragment extends BaseDirectoryFragment implements TopicListListener, TopicActionListener,
        ItemChangeListener {
    /**
     * A page shorter than this ends paging: pages of 20, 20 and 7 leave start at 47 with noMore
     * set.
     */
    private static final int PAGE_SIZE = 20;

    protected String tab;
    protected ForumStatus forumStatus;
    protected TopicFeedAdapter adapter;
    private TopicFeedLoader loader;
    private int start;
    private boolean loading;
    private boolean noMore;

    /** tab is one of TopicFeedAdapter's TAB_ names; key is the page's menu id. */
    public static TopicFeedFragment newInstance(String tab, int key) {
        TopicFeedFragment fragment = new TopicFeedFragment();
        fragment.tab = tab;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createList(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity whose login already succeeded; otherwise
        // forumStatus is null here.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        adapter = new TopicFeedAdapter((BaseActivity) getActivity(), forumStatus);
        adapter.setTab2(tab);
        adapter.setListener(this);
        loader = new TopicFeedLoader(getActivity(), forumStatus, "");
        bindList(adapter, this::loadPage);
        refresh();
    }

    @Override
    public void refresh() {
        // Calls made before onActivityCreated has built the adapter are ignored.
        if (adapter == null) {
            return;
        }
        adapter.reset(false);
        // All paging state returns to the first page before the reload.
        start = 0;
        noMore = false;
        loading = false;
        loadPage();
    }

    private void loadPage() {
        // Skips the call while a request is out or after the last page, so repeated scroll
        // callbacks make no duplicate requests.
        if (loading || noMore) {
            return;
        }
        loading = true;
        requestPage(start, PAGE_SIZE);
    }

    /**
     * start is the number of topics already listed, used as the offset of the next page.
     */
    protected void requestPage(int start, int size) {
        loader.loadTopics(tab, start, size, "", this);
    }

    @Override
    public void onTopicsLoaded(int total, String hint, ArrayList<Topic> topics) {
        loading = false;
        refreshLayout.setRefreshing(false);
        // A null list counts as zero topics, which ends paging.
        int count = topics == null ? 0 : topics.size();
        start += count;
        noMore = count < PAGE_SIZE;
        adapter.onTopicsLoaded(topics);
        // When nothing is listed after a load, the adapter is switched to the page_topic_tab tab
        // and cleared.
        if (adapter.getItems().isEmpty()) {
            adapter.setTabAndClear("page_topic_tab");
        }
    }

    @Override
    public void onCardAction(CardActionName actionName, Object object, int position) {
        // Only topic cards are handled; opening a topic redraws the list afterwards.
        if (!(object instanceof Topic)) {
            return;
        }
        if (actionName == CardActionName.DiscussionCard_ItemClickAction) {
            ForumTopicLauncher.openThread(getActivity(), (Topic) object, forumStatus, "", "");
            adapter.notifyDataSetChanged();
        } else if (actionName == CardActionName.DiscussionCard_MoreAction) {
            // The menu dialog gets this fragment, which implements ItemChangeListener, as its
            // listener.
            new ForumListDialog(getActivity(), forumStatus).configure(this, (Topic) object, 0, false).show();
        }
    }

    @Override
    public void onItemChanged(Object item) {
        adapter.onItemChanged(item);
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /** The Topics tab's mark button marks the forum read; the list then shows its topics so. */
    @Override
    public void onEvent(EventMessage event) {
        // Only the page the user sees reacts, so one press of the mark button clears new-post
        // state once rather than in every Topics page.
        if (ForumUtil.EVENT_MARK_TOPICS.equals(event.getEventName()) && adapter != null && getUserVisibleHint()) {
            new MarkAllReadHandler(forumStatus, getActivity()).clearNewPosts();
            // Iterates a copy of allTopics and casts every entry to Topic, so allTopics must hold
            // only topics.
            for (Object topic : new ArrayList<Object>(adapter.allTopics)) {
                ((Topic) topic).setNewPost(false);
                onItemChanged(topic);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
