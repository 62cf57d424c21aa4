/*
 * Holds one page of search results as a parser sets it. Most fields can only be written here; only
 * the topic list, the post list and the topic total can be read back. Lists stay null until set
 * and flags stay false, so a reader must allow for a page with either list missing.
 */
package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * One page of a forum's answer to a search or to a member's topics or posts: the topics, the
 * posts (as topics too) and the totals the forum counted.
 */
public class SearchResult {

    private boolean success;
    private boolean result;
    private String resultText;
    private String searchId;
    /**
     * Read back through getTotalCount; a pager can compare it with the rows loaded so far, e.g. 45
     * matches at 20 per page take three pages.
     */
    private int totalTopicNum;
    private int totalUnreadNum;
    private int totalPostNum;
    private List<Topic> topics;
    private List<Topic> posts;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setTotalTopicNum(int totalTopicNum) {
        this.totalTopicNum = totalTopicNum;
    }

    public void setTotalUnreadNum(int totalUnreadNum) {
        this.totalUnreadNum = totalUnreadNum;
    }

    public void setTotalPostNum(int totalPostNum) {
        this.totalPostNum = totalPostNum;
    }

    /**
     * Null until setTopics runs, e.g. for a result that carries only posts.
     */
    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    /** The posts that matched, each as the topic it is in. */
    public List<Topic> getPostTopics() {
        return posts;
    }

    public void setPosts(List<Topic> posts) {
        this.posts = posts;
    }

    /** How many topics matched in all, over every page. */
    public int getTotalCount() {
        return totalTopicNum;
    }
}
