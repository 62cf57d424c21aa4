/*
 * Holds the title and action texts of a section header row; SubforumExpandableAdapter shows the
 * title and keeps the action hidden.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class SectionTitleViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView action;

    public SectionTitleViewHolder(View v){
        super(v);
        title = (TextView) v.findViewById(R.id.searchlist_stringtext);
        action = (TextView) v.findViewById(R.id.searchlist_stringaction);
    }
}
