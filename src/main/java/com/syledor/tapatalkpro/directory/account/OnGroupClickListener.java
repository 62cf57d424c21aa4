/*
 * AccountListAdapter fires it from both the row and its more icon, passing the position and type
 * captured at bind.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

/**
 * Click on a top-level row of the followed-forums list (a forum, the tip, the bar or the add-more
 * row); the view type tells which kind of row it is.
 */
interface OnGroupClickListener {
    void onGroupClick(View v, int itemPosition, int viewType);
}
