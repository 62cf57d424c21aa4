/*
 * Lets one list adapter hold both section titles and members: the view type says which kind the
 * data holds, so a reader casts getData or getContent by it.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One row of a follow list: a section title (view type 0, the data a String) or a member (view
 * type 1, the data a UserBean). The tapa flag marks the members the list shows by their app name.
 */
public class FollowListItem {

    /**
     * Defaults to 0, so an item whose type is never set reads as a section title.
     */
    private int viewType;
    private Object data;
    private int tapaFlag;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getData() {
        return data;
    }

    /** The same as getData, as the list screen reads it. */
    public Object getContent() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getTapaFlag() {
        return tapaFlag;
    }

    public void setTapaFlag(int tapaFlag) {
        this.tapaFlag = tapaFlag;
    }
}
