/*
 * bindTitle receives the title view to fill with its group position; onSelectionChanged receives
 * the selections as an untyped object.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * The adapter of a SectionTitleListView: it fills a section's title and hears when the rows
 * chosen change.
 */
public interface SelectionListener {

    void bindTitle(View title, int groupPosition);

    void onSelectionChanged(Object selections);
}
