/*
 * Holds one trending page's items, in rank order, as a list of plain Objects that is never null.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One page of the directory's trending list: the topics (and articles) in the order the directory
 * ranks them.
 */
public class TrendingResult {

    private ArrayList<Object> feedList = new ArrayList<>();

    public ArrayList<Object> getFeedList() {
        return feedList;
    }

    public void setItems(ArrayList<Object> items) {
        // A null list becomes an empty one, so callers can iterate getFeedList without a check.
        this.feedList = items == null ? new ArrayList<>() : items;
    }
}
