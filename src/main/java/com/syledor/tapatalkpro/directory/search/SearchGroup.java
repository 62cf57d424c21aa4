/*
 * Wraps a fixed type and title around a mutable row list. The list reference is final, but
 * getItems returns it directly, so rows are added in place.
 */
package com.syledor.tapatalkpro.directory.search;

import java.util.ArrayList;

/**
 * A titled group of rows in a search list; its type tells the list which rows to make for it.
 */
public class SearchGroup<T> {

    private final int type;
    private final String title;
    private final ArrayList<T> items;

    /** items: the group's rows to begin with; null for none. */
    public SearchGroup(int type, String title, ArrayList<T> items) {
        this.type = type;
        this.title = title;
        // A null list becomes a fresh empty one, so getItems never returns null.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
