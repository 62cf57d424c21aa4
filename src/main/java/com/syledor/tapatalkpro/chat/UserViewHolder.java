/*
 * Holds the views of one user row of UserSearchAdapter, inflated from invite_name_item. The
 * constructor looks up each view once, and onBindViewHolder fills them for each user.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class UserViewHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    ImageView selectIcon;
    View participatesDivider;
    ImageView vipIcon;
    RoundedImageView avatarView;
    View participatesView;
    ImageView tapatalkIcon;
    final UserSearchAdapter adapter;
    TextView descriptionText;

    public UserViewHolder(UserSearchAdapter userSearchAdapter, View view) {
        super(view);
        this.adapter = userSearchAdapter;
        // The clickable area of the row; the adapter replaces its click listener on every bind.
        this.participatesView = view.findViewById(R.id.participates);
        this.avatarView = (RoundedImageView) view.findViewById(R.id.avater_bg);
        this.nameText = (TextView) view.findViewById(R.id.participatesUser);
        this.vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
        this.tapatalkIcon = (ImageView) view.findViewById(R.id.tt_icon);
        this.descriptionText = (TextView) view.findViewById(R.id.description);
        this.participatesDivider = view.findViewById(R.id.participates_diver);
        // INVISIBLE hides the divider but keeps its space in the layout, unlike GONE; the adapter
        // never changes it.
        this.participatesDivider.setVisibility(View.INVISIBLE);
        this.selectIcon = (ImageView) view.findViewById(R.id.select);
    }
}
