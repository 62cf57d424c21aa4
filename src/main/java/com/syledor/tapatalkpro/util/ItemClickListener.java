/*
 * A tap callback that gets both the tapped view and its row's position, so one listener can serve
 * every part of a row.
 */
package com.syledor.tapatalkpro.util;

import android.view.View;

/**
 * Told which row of a list was tapped, and which view of the row (a row may hold a follow button
 * besides its body).
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
