/*
 * An ExpandableListView that stops drawing its rows once an adapter has been given through
 * setThisAdapter.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class CustomExpanableListView extends ExpandableListView {
    private int groupPosition=-1;
    private BaseExpandableListAdapter adapter;
    public CustomExpanableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Children are only drawn when no adapter was set through setThisAdapter
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(adapter==null){
            super.dispatchDraw(canvas);
        }
        else{
            // Only asks the adapter for the child count of the fixed group -1 and throws the
            // result away, so nothing is drawn.
            adapter.getChildrenCount(groupPosition);
        }
    }
    public void setThisAdapter(BaseExpandableListAdapter adapter) {
        // Storing the adapter in this field is what switches dispatchDraw off; a plain setAdapter
        // call leaves drawing on.
        this.adapter = adapter;
        this.setAdapter(adapter);
    }
}
