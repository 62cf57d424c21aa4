/*
 * Maps a tab index to the drawable resource id of its icon.
 */
package com.syledor.emojikeyboard;

public interface TabIconProvider {
    int getTabIcon(int i);
}
