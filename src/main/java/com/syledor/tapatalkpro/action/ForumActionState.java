/*
 * Fills a shared item list for one subforum page. requestForumData inserts the cached child
 * subforums at the top. requestTopicData asks TopicListLoader for topics starting at startIndex,
 * and onTopicsLoaded appends them and advances startIndex. The caller owns the list and the
 * adapter; this class only adds to the list and notifies the adapter.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicListLoader;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicLoadListener;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.search.TopicResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The loading state of one subforum's page: how far its topics are paged, the prefixes its topics
 * may carry and whether one is required, and how far a topic merge has got. It puts the
 * subforum's child subforums and its pages of topics into the page's list.
 */
public class ForumActionState implements TopicLoadListener {

    /** Where the next page of topics starts. */
    public int startIndex;
    /** The subforum's prefixes, each a map with "prefix_id" and "prefix_display_name". */
    public ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();
    /**
     * Overwritten from every topic result, not only the first page.
     */
    public boolean requiredPrefix;
    /** How far a merge picked on this page has got; above 1 the next topic picked offers merging. */
    public int mergeTopicLevel;

    private final ForumStatus forumStatus;
    private final Subforum subforum;
    private final List<Object> items;
    private final BaseAdapter adapter;
    private final TopicListLoader topicLoader;

    public ForumActionState(Context context, ForumStatus forumStatus, Subforum subforum, List<Object> items,
            BaseAdapter adapter) {
        this.forumStatus = forumStatus;
        this.subforum = subforum;
        this.items = items;
        this.adapter = adapter;
        this.topicLoader = new TopicListLoader(forumStatus, context);
    }

    /** Forgets the prefix rule and any merge under way, for a page loaded afresh. */
    public void resetState() {
        // startIndex and prefixes are left unchanged, so a caller reloading from the top must set
        // startIndex to 0 itself.
        requiredPrefix = false;
        mergeTopicLevel = 0;
    }

    /** Puts the stored child subforums ahead of the topics. */
    public void requestForumData() {
        // Inserts at position 0 on every call, so calling it twice puts the subforums into the
        // list twice.
        items.addAll(0, SubforumCache.getInstance().getChildSubforums(forumStatus.getForumId(),
                subforum.getSubforumId()));
        adapter.notifyDataSetChanged();
    }

    /** Asks the forum for the next page of topics; they are added as they come. */
    public void requestTopicData() {
        topicLoader.loadTopics(subforum.getSubforumId(), this, startIndex);
    }

    @Override
    public void onTopicsLoaded(TopicResult result) {
        if (result == null) {
            // A null result changes nothing: startIndex stays where it was, and the next request
            // asks for the same page again.
            return;
        }
        List<Topic> topics = result.getTopics() == null ? new ArrayList<Topic>() : result.getTopics();
        // The topic reply carries the prefix rule in its refreshing flag and the prefixes as items.
        requiredPrefix = result.isRefreshing();
        // Only the first page replaces the prefixes and may add the NoTopicView placeholder; an
        // empty later page adds nothing.
        if (startIndex == 0) {
            prefixes.clear();
            prefixes.addAll(result.getItems());
            if (topics.isEmpty()) {
                items.add(new NoTopicView());
            }
        }
        items.addAll(topics);
        // Example: a first page of 20 topics moves startIndex from 0 to 20, so the next request
        // starts at 20.
        startIndex += topics.size();
        adapter.notifyDataSetChanged();
    }
}
