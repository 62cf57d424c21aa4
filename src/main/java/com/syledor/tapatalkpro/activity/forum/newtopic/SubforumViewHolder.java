/*
 * Holds the views of one subforum row: rounded forum logo, followed icon, name and description.
 * SubforumExpandableAdapter creates it for every child row and fills it only for children of
 * header groups.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

final class SubforumViewHolder extends RecyclerView.ViewHolder {

    RoundedImageView forumIcon;
    ImageView subscribedIcon;
    TextView name;
    TextView description;

    public SubforumViewHolder(View v){
        super(v);
        forumIcon = (RoundedImageView) v.findViewById(R.id.subforum_item_forumicon);
        subscribedIcon = (ImageView) v.findViewById(R.id.subforum_item_subscribedicon);
        name = (TextView) v.findViewById(R.id.subforum_item_forumname);
        description = (TextView) v.findViewById(R.id.subforum_item_des);
    }
}
