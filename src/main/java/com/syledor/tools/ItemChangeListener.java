/*
 * Implementers must provide the two abstract methods; onItemRemoved has a default.
 */
package com.syledor.tools;

/**
 * Told by menus and actions that act on a list's items, so the list can redraw: one item whose
 * state changed, one that left the list, or the whole data set.
 */
public interface ItemChangeListener {

    void onItemChanged(Object item);

    void onDataChanged();

    /** The item left the list (a subforum no longer followed); the list is drawn again without it. */
    default void onItemRemoved(Object item) {
        // Falling back to a full redraw lets an implementer that cannot drop one row leave this
        // method alone.
        onDataChanged();
    }
}
