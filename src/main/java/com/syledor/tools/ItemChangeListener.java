package com.syledor.tools;

/**
 * Told by menus and actions that act on a list's items, so the list can redraw: one item whose
 * state changed (or that left the list), or the whole data set.
 */
public interface ItemChangeListener {

    void onItemChanged(Object item);

    void onDataChanged();
}
