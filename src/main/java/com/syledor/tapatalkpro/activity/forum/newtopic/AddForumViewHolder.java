/*
 * Holds the icon and description views of the add-forum row; SubforumExpandableAdapter fills them
 * and sets the tap action when it binds a TYPE_ADD_FORUM group.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class AddForumViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView description;

    public AddForumViewHolder(View v){
        super(v);
        icon = (ImageView) v.findViewById(R.id.subforum_item_forumicon);
        description = (TextView) v.findViewById(R.id.description);

    }
}
