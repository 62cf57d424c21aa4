/*
 * Holds the state of one page of topic results: the topics, a lazily created item list, refresh
 * and load-more flags, a has-more flag, the page index and a message. Callers set and read these
 * fields directly; only getItems has logic, creating its list on first use. The static
 * getDisplayUserName chooses which user name to show for a topic, based on its feed type and which
 * name fields are filled.
 */
package com.syledor.tapatalkpro.search;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TopicResult {
	
    /**
     * Only stored and returned here; the code that loads pages sets and checks these flags.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private ArrayList<HashMap<String, Object>> items = null;
    private boolean hasMore;
    private List<Topic> topics;
    private int pageIndex;
    private String message;

    public TopicResult(){
    }
    
    /**
     * Like and thank feeds show the name of whoever acted, subscription feeds show a poster, and
     * other feeds show the author.
     */
    public static String getDisplayUserName(Topic topic) {
        if ("like_post".equals(topic.getFeedType())
                || "thank_post".equals(topic.getFeedType())) {
            // For example, feed type "thank_post" with tt user name "amy" on a non-forum-feed
            // topic gives "amy"; on a forum feed topic, or with an empty tt name, the follow user
            // name is used.
            return !StringUtil.isEmpty(topic.getTtUserName()) && !topic.isForumFeedTopic()? topic.getTtUserName():topic.getFollowUserName();
        } else if ("subscribe_forum".equals(topic.getFeedType()) || "subscribe_topic".equals(topic.getFeedType())) {
            // If the last poster display name is non-empty, the last reply author name is
            // returned; otherwise the topic author name is returned.
            return !StringUtil.isEmpty(topic.getLastPosterDisplayName())?topic.getLastReplyAuthorName():topic.getAuthorName();
        } else {
            // User-feed topics with a positive tt auid and a non-empty tt name show that name
            // ahead of any author field.
            if (topic.isUserFeedTopic()
                    && topic.getTtAuid() > 0
                    && !StringUtil.isEmpty(topic.getTtUserName())) {
                return topic.getTtUserName();
            } else if (StringUtil.isEmpty(topic.getAuthorName())
                    && StringUtil.isEmpty(topic.getAuthorDisplayName())) {
                // With neither an author name nor an author display name, falls back to the last
                // poster display name, then the last poster name.
                return !StringUtil.isEmpty(topic.getLastPosterDisplayName())?topic.getLastPosterDisplayName():topic.getLastPosterName();
            } else {
                // Prefers the author display name when set, else the author name.
                return !StringUtil.isEmpty(topic.getAuthorDisplayName())?topic.getAuthorDisplayName():topic
                        .getAuthorName();
            }
        }

    }
    
    public final void setPageIndex(int pageIndex){
    	this.pageIndex=pageIndex;
    }
    
    public final void setMessage(String message){
    	this.message=message;
    }


    public final void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
    
    public final void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
    
    public final boolean isRefreshing() {
        return this.refreshing;
    }
    
    public final void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
    
    public final boolean isLoadingMore() {
        return this.loadingMore;
    }
    
    public final ArrayList<HashMap<String, Object>> getItems() {
        // Created on first call and then reused, so it is never null and callers can add to the
        // returned list.
        if (items == null) {
            items = new ArrayList<HashMap<String, Object>>();
        }
        return items;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
    
    public final boolean isHasMore() {
        return this.hasMore;
    }
    
    /**
     * Null until setTopics is called.
     */
    public final List<Topic> getTopics(){
    	return topics;
    }
    
    public final int getPageIndex(){
    	return pageIndex;
    }
    
    public final String getMessage(){
    	return message;
    }
    
}
