/*
 * Pairs a group's title with its rows; both are set once. The list is handed out as stored, so a
 * change made to it shows in the group.
 */
package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/**
 * One titled group of a grouped list (see GroupedListAdapter): its title and its rows.
 */
public class GroupBean {

    private final String title;
    private final ArrayList<Object> childrenList;

    public GroupBean(String title, ArrayList<Object> childrenList) {
        this.title = title;
        this.childrenList = childrenList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Object> getChildrenList() {
        return childrenList;
    }
}
