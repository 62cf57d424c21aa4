/*
 * Reuses the topic feed's paging and cards but fetches each page from the followed-topics loader.
 * Whenever the list data changes, it drops any topic that is no longer followed.
 */
package com.syledor.tapatalkpro.ics.following;

import com.syledor.tapatalkpro.action.OnSubscribedTopicsLoaded;
import com.syledor.tapatalkpro.action.SubscribedTopicLoader;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.topicpreview.TopicFeedFragment;
import com.syledor.tapatalkpro.search.TopicResult;

import java.util.ArrayList;

/**
 * The Following page of a forum's Topics tab: the topics the user follows there, as cards; a
 * topic unfollowed from its menu leaves the list.
 */
public class FollowingTopicsFragment extends TopicFeedFragment {

    public static FollowingTopicsFragment newInstance() {
        FollowingTopicsFragment fragment = new FollowingTopicsFragment();
        fragment.tab = "subscribe";
        return fragment;
    }

    @Override
    protected void requestPage(int start, int size) {
        // This loader gives no total or hint, so 0 and "" are passed. A missing result or topic
        // list arrives as null, which the feed counts as an empty last page.
        new SubscribedTopicLoader(forumStatus, getActivity()).loadSubscribedTopics(start, size, new OnSubscribedTopicsLoaded() {
            @Override
            public void onSubscribedTopicsLoaded(TopicResult result) {
                onTopicsLoaded(0, "", result == null || result.getTopics() == null ? null
                        : new ArrayList<Topic>(result.getTopics()));
            }
        });
    }

    @Override
    public void onDataChanged() {
        // Iterates a copy so that removing from the live list does not break the loop. Each
        // unfollowed topic is taken out of both the shown items and allTopics before the redraw.
        for (Object topic : new ArrayList<Object>(adapter.getItems())) {
            if (topic instanceof Topic && !((Topic) topic).isSubscribe()) {
                adapter.getItems().remove(topic);
                adapter.allTopics.remove(topic);
            }
        }
        super.onDataChanged();
    }
}
