/*
 * Finds the row's text view once, in the constructor, and keeps it, so each setTitle only sets
 * text; the inflated view must contain sectiontitle_text.
 */
package com.syledor.tapatalkpro.activity.forum.browser;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * Shows a {@link ForumTitleItem} of a topic list.
 */
public class ForumTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;

    public ForumTitleViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.sectiontitle_text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
