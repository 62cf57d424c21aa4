/*
 * AccountListAdapter calls onDone after each group move has been applied to its data.
 */
package com.syledor.tapatalkpro.directory.account;

/**
 * Told by the followed-forums list when the user has finished an action on it (a reorder), so the
 * new state can be saved.
 */
interface ActionCallback {
    void onDone();
}
