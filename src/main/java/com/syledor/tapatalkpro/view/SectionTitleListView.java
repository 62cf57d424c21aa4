/*
 * Only the constructor used by layout inflation is given; grouping, expanding and drawing are
 * ExpandableListView's own.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups are sections under a title; its adapter (a SelectionListener)
 * tells which rows carry a title.
 */
public class SectionTitleListView extends ExpandableListView {

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
