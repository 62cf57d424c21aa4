/*
 * Return true to consume the press; AccountListAdapter answers false itself when no listener is
 * set.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

/**
 * Long press on a subforum row under a followed forum; the view type is that of its forum's row.
 */
interface ChildLongClickListener {
    boolean onChildLongClick(View view, int group, int child, int viewtype);
}
