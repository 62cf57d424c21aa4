/*
 * Holds a section row's title text and bottom blank view, looked up once when the holder is
 * created so binding can reuse them.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class SectionViewHolder extends RecyclerView.ViewHolder {
    private View blankView;
    TextView title;

    public SectionViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.sectiontitle_text);
        blankView = itemView.findViewById(R.id.bottom_blankview);
    }
}
