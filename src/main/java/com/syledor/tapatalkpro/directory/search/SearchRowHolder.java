/*
 * One holder class serves the headers, result rows and loading row of both search adapters, each
 * of which implements ClickHandler. The holder only finds its two views and forwards every tap
 * together with the view tapped, so the adapter can tell the row body from the follow button.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.vbulletin.build_890.R;

/**
 * One row of a search list (SearchAdapter's and SearchResultAdapter's): a header or an item with
 * its name and follow button, or a row without them (the loading row). A tap on the row or on its
 * button goes to the adapter.
 */
public class SearchRowHolder extends AbstractExpandableItemViewHolder implements View.OnClickListener {

    /** What a tap on a row, or on its button, is handed to. */
    interface ClickHandler {
        void onRowClick(SearchRowHolder holder, View clicked);
    }

    final TextView name;
    final ImageView followIcon;
    private final ClickHandler handler;

    SearchRowHolder(View itemView, ClickHandler handler) {
        super(itemView);
        this.handler = handler;
        name = (TextView) itemView.findViewById(R.id.search_item_name);
        followIcon = (ImageView) itemView.findViewById(R.id.follow_icon);
        // A view without search_item_name, such as the bare ProgressBar loading row, gets no
        // listeners, and name and followIcon stay null. followIcon is assumed present whenever
        // name is.
        if (name != null) {
            itemView.setOnClickListener(this);
            followIcon.setOnClickListener(this);
        }
    }

    /** A header or item row of the search lists' one row layout. */
    static SearchRowHolder inflate(ViewGroup parent, ClickHandler handler) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new SearchRowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_search_item, parent, false), handler);
    }

    @Override
    public void onClick(View v) {
        handler.onRowClick(this, v);
    }
}
