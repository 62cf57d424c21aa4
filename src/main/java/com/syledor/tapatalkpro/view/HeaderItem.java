/*
 * A plain holder: the grid adapter returns this view as the row's first cell.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * A header row of a {@link HeaderGridView}: its view, spanning the whole row.
 */
public class HeaderItem {
    public View view;
}
