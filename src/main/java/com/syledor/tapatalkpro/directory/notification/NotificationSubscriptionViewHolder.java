/*
 * Holds the views of a single subscription row in the notifications list, found by the
 * notificationsubscription ids and the unread_tag id. Most fields are package-visible; point,
 * userInfo and displayItemLayout are private. Construction themes the point and mute point icons
 * once and leaves all other content for binding.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final  class NotificationSubscriptionViewHolder extends RecyclerView.ViewHolder {
     ImageView forumIcon;
     TtfTypeTextView title;
     TextView time;
    private ImageView point;
     TextView forumName;
     ImageView mutePoint;
     ImageView muteIcon;
     View unreadTag;
    private RelativeLayout userInfo;
     ImageView unreadIcon;
    private LinearLayout displayItemLayout;

    public NotificationSubscriptionViewHolder(View itemView) {
        super(itemView);
        forumIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_forumicon);
        title = (TtfTypeTextView) itemView.findViewById(R.id.notificationsubscription_title);
        time = (TextView) itemView.findViewById(R.id.notificationsubscription_time);
        point = (ImageView) itemView.findViewById(R.id.notificationsubscription_point);
        forumName = (TextView) itemView.findViewById(R.id.notificationsubscription_forumname);
        mutePoint = (ImageView) itemView.findViewById(R.id.notificationsubscription_mutepoint);
        muteIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_muteicon);
        // unread_tag is looked up without a cast, so any View type in the layout works.
        unreadTag = itemView.findViewById(R.id.unread_tag);
        userInfo = (RelativeLayout) itemView.findViewById(R.id.notificationsubscription_userinfo);
        unreadIcon = (ImageView) itemView.findViewById(R.id.notificationsubscription_unreadicon);
        displayItemLayout = (LinearLayout) itemView.findViewById(R.id.notificationsubscription_displayitemlayout);

        // Both point icons use ThemeUtil.getThemedResource with the application context. The
        // drawable reflects the theme when the holder is created, not when it is later bound.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        mutePoint.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
    }
}
