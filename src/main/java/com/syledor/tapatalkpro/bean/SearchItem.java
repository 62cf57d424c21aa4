/*
 * Pairs a row type with an untyped payload for the list adapter. Whoever sets the type must store
 * a payload of the class that type implies, since getData returns Object and the reader casts it
 * by type.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One row of the old forum search's list: its view type (a section title, a saved search, a
 * subforum, a suggested keyword or a member) and the value the row shows and a tap acts on.
 */
public class SearchItem {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
