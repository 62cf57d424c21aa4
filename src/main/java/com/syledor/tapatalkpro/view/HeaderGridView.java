/*
 * A GridView that keeps child clipping off. When header rows are registered it wraps its adapter
 * in a HeaderGridAdapter and keeps that wrapper in step with the grid's column count.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HeaderGridView extends GridView {

    private ArrayList<HeaderItem> headerViews = new ArrayList<HeaderItem>();

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly, because this class's own setClipChildren ignores every
        // call.
        super.setClipChildren(false);
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        // Ignore, since the header rows depend on not being clipped
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final ListAdapter adapter = getAdapter();
        // Sent again on every measure, because the column count can change with the measured
        // width.
        if (adapter != null && adapter instanceof HeaderGridAdapter) {
            ((HeaderGridAdapter) adapter).setNumColumns(getNumColumns());
        }

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerViews.size() > 0) {
            HeaderGridAdapter wrapper = new HeaderGridAdapter(headerViews, adapter);

            int numColumns = getNumColumns();

            // Counts of 1 or less are not passed on; onMeasure supplies the count once the grid
            // has been measured.
            if (numColumns > 1) {
                wrapper.setNumColumns(numColumns);
            }

            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

}
