/*
 * Header row of a grouped search list. Both bind forms end in setting the title text; the
 * SearchGroup form reads the title from the group.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * Row holding the title of a group of results (layout_group_title), such as the people recommended
 * for one forum.
 */
public class GroupTitleHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    /** The view is tagged with the name of the list it heads, so that list's handlers can tell it apart. */
    public GroupTitleHolder(View itemView, String listName) {
        super(itemView);
        itemView.setTag(listName);
        titleView = (TextView) itemView.findViewById(R.id.group_title);
    }

    public void bind(int position, String title) {
        titleView.setText(title);
    }

    /**
     * Takes a group of any item type and uses only its title.
     */
    public void bind(int position, SearchGroup group) {
        bind(position, group.getTitle());
    }
}
