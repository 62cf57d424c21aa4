/*
 * Holds one section of the subforum picker: a view type, a title, a lookup key, a raw list of
 * subforums, and the adapter that created it. Two groups are equal when their type and title
 * match. This lets SubforumExpandableAdapter find, replace or remove a section by building a fresh
 * group with the same type and title.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import java.util.ArrayList;

public final class ExpandableGroup{

    private int type;
    private String title;
    private String key;
    private ArrayList subforums;

    final SubforumExpandableAdapter adapter;


    public ExpandableGroup(SubforumExpandableAdapter adapter, int type) {
        this.adapter = adapter;
        this.type = -1;
        this.title = "";
        this.key = "";
        this.type = type;
    }

    public ExpandableGroup(SubforumExpandableAdapter adapter, int type, String title) {
        this.adapter = adapter;
        this.type = -1;
        this.title = "";
        this.key = "";
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubforums(ArrayList subforums) {
        this.subforums = subforums;
    }

    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ArrayList getSubforums() {
        // The list is created on first read, so callers such as getChildCount get an empty list,
        // not null, for loading and add-forum groups.
        if (subforums == null){
            subforums = new ArrayList();
        }

        return subforums;
    }

    public String getKey() {
        return key;
    }

    public boolean equals(Object obj) {
        return this == obj ? true : (!(obj instanceof ExpandableGroup) ? false : type == ( (ExpandableGroup) obj).type && title.equals(((ExpandableGroup) obj).title));
    }


}
