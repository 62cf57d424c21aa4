/*
 * AccountGroupLongClickListener answers true only for item rows where the fragment shows a menu.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

/**
 * Long press on a top-level row of the followed-forums list; returns whether it was handled.
 */
interface GroupLongClickListener {
    boolean onGroupLongClick(View v, int itemPosition, int viewType);
}
