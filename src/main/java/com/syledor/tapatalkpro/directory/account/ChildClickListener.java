/*
 * AccountListAdapter calls it from a subforum row's click, when a listener is set.
 */
package com.syledor.tapatalkpro.directory.account;

/**
 * Click on a subforum row under a followed forum.
 */
interface ChildClickListener {
    void onChildClick(int groupPosition, int childPosition, int viewType);
}
