/*
 * Gathers one feed page's parts through setters only; every list stays null until its setter is
 * called, and nothing here checks that the parts agree.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One page of a forum's own feed as ForumFeedLoader reads it: the cards, the paging cursor and the
 * page's side sections (subforums, trending topics, blogs, recommended forums).
 */
public class FeedPage {

    /**
     * Typed Object, so cards of different kinds can share the one list.
     */
    private ArrayList<Object> items;
    /**
     * Held as a long, so a large cursor value is not cut down to int range.
     */
    private long feedScore;
    private int unreadCount;
    private ArrayList<Subforum> subforums;
    /**
     * Object-typed like the cards, unlike the typed side lists, so it can hold entries of any
     * kind.
     */
    private ArrayList<Object> trendingTopics;
    private ArrayList<BlogListItem> blogs;
    private ArrayList<TapatalkForum> recommendForums;
    private boolean lastPage;

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public void setFeedScore(long feedScore) {
        this.feedScore = feedScore;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setSubforums(ArrayList<Subforum> subforums) {
        this.subforums = subforums;
    }

    public void setTrendingTopics(ArrayList<Object> trendingTopics) {
        this.trendingTopics = trendingTopics;
    }

    public void setBlogs(ArrayList<BlogListItem> blogs) {
        this.blogs = blogs;
    }

    public void setRecommendForums(ArrayList<TapatalkForum> recommendForums) {
        this.recommendForums = recommendForums;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
