/*
 * A long-press callback that gets only the row's position, not the view.
 */
package com.syledor.tapatalkpro.util;

/**
 * Told which row of a list was long-pressed.
 */
public interface ItemLongClickListener {
    void onItemLongClick(int position);
}
