package com.syledor.tapatalkpro.ics.slidingMenu;

/**
 * A part of the forum's screen that follows which tab is shown; registered with
 * {@link SlidingMenuActivity#addMenuConfigurable}.
 */
public interface MenuConfigurable {
    /** The menu id of the tab now shown. */
    void getIndex(int index);

    /** The forum shows only its blog. */
    void isBlogOnly();
}
