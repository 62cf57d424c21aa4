/*
 * Holds the views of one post-status row in the notifications list: user icon, text, time, forum
 * name, an unread marker and a liked photo. All fields are package-visible. Beyond the view
 * lookups, the only work done is theming the point icon.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class NotificationPostStatusViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    TextView content;
    TextView time;
    ImageView point;
    TextView forumName;
    View unreadIcon;
    ImageView likedPhoto;

    public NotificationPostStatusViewHolder(View fragmentView) {
        super(fragmentView);
        userIcon = (RoundedImageView) fragmentView.findViewById(R.id.notificationpoststatus_usericon);
        content = (TextView)fragmentView.findViewById(R.id.notificationpoststatus_content);
        time = (TextView)fragmentView.findViewById(R.id.notificationpoststatus_time);
        point = (ImageView) fragmentView.findViewById(R.id.notificationpoststatus_point);
        forumName = (TextView) fragmentView.findViewById(R.id.notificationpoststatus_forumname);

        // As in the other notification holders, the point drawable follows the light or dark theme
        // and is chosen once, when the holder is built.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        unreadIcon = fragmentView.findViewById(R.id.notificationpoststatus_unreadicon);
        likedPhoto = (ImageView) fragmentView.findViewById(R.id.liked_photo);

    }
}
