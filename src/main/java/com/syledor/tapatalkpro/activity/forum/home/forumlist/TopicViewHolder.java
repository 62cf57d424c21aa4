/*
 * Looks up a topic row's views once, when the holder is made: type icon, title, time, view point,
 * user name and bottom divider. The lookups reuse these references on each bind, and the divider
 * uses the id bootom_divider.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.vbulletin.build_890.R;

final class TopicViewHolder extends RecyclerView.ViewHolder{
    ImageView typeIcon;
    NewTitleTextView title;
    TextView time;
    ImageView viewPoint;
    TextView username;
    View divider;
    public TopicViewHolder(View view) {
        super(view);

        typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        title = (NewTitleTextView) view.findViewById(R.id.title);
        time = (TextView) view.findViewById(R.id.time);
        viewPoint = (ImageView) view.findViewById(R.id.view_point);
        username = (TextView) view.findViewById(R.id.username);
        divider = view.findViewById(R.id.bootom_divider);
    }
}
