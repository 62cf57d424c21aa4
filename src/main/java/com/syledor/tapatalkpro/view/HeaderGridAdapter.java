/*
 * Header rows come first in position order, numColumns cells each, and the wrapped adapter's items
 * follow, shifted by that many cells.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Puts a grid's header rows before its adapter's cells: each header takes a whole row, its first
 * cell showing the header and the others left empty.
 */
public class HeaderGridAdapter extends BaseAdapter {
    private final ArrayList<HeaderItem> headers;
    private final ListAdapter adapter;
    private int numColumns = 1;

    public HeaderGridAdapter(ArrayList<HeaderItem> headers, ListAdapter adapter) {
        this.headers = headers;
        this.adapter = adapter;
    }

    public void setNumColumns(int numColumns) {
        // Zero, negative or unchanged counts are ignored; a change moves every adapter position,
        // so the grid is told to reload.
        if (numColumns > 0 && numColumns != this.numColumns) {
            this.numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    private int headerCells() {
        return headers.size() * numColumns;
    }

    @Override
    public int getCount() {
        return headerCells() + (adapter == null ? 0 : adapter.getCount());
    }

    @Override
    public Object getItem(int position) {
        return position < headerCells() ? null : adapter.getItem(position - headerCells());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Header views get ITEM_VIEW_TYPE_IGNORE, so the grid never recycles them into other
        // cells; the filler cells share the extra, last view type, so a recycled filler comes back
        // only as a filler.
        if (position < headerCells() && position % numColumns == 0) {
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        return position < headerCells() ? getViewTypeCount() - 1 : adapter.getItemViewType(position - headerCells());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= headerCells()) {
            return adapter.getView(position - headerCells(), convertView, parent);
        }
        // Example with 2 headers and 3 columns: positions 0 and 3 show headers 0 and 1, positions
        // 1, 2, 4 and 5 are invisible fillers, and position 6 is the adapter's item 0.
        if (position % numColumns == 0) {
            return headers.get(position / numColumns).view;
        }
        View empty = convertView != null ? convertView : new View(parent.getContext());
        empty.setVisibility(View.INVISIBLE);
        return empty;
    }
}
