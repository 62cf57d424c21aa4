/*
 * Holds the views of one message row in the notifications list and applies fixed styling once at
 * construction. userIcon, content, time, point, forumName and chatRedDot are package-visible.
 * username, messageTitle and badgeNumber are private, and the first two stay hidden because
 * nothing here shows them again.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class NotificationMessageViewHolder extends RecyclerView.ViewHolder {
    RoundedImageView userIcon;
    private TextView username;
    private TextView messageTitle;
    TextView content;
    TextView time;
    ImageView point;
    TextView forumName;
    private BadgeView badgeNumber;
    ImageView chatRedDot;

    public NotificationMessageViewHolder(View itemView) {
        super(itemView);
        userIcon = (RoundedImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        username = (TextView)itemView.findViewById(R.id.notificationmessage_username);
        messageTitle = (TextView)itemView.findViewById(R.id.notificationmessage_title);
        content = (TextView)itemView.findViewById(R.id.notificationmessage_content);
        time = (TextView)itemView.findViewById(R.id.notificationmessage_time);
        point = (ImageView) itemView.findViewById(R.id.notificationmessage_point);
        forumName = (TextView) itemView.findViewById(R.id.notificationmessage_forumname);
        badgeNumber = (BadgeView) itemView.findViewById(R.id.badge_number);
        chatRedDot = (ImageView) itemView.findViewById(R.id.chat_red_dot);

        // ThemeUtil picks between the light and dark point drawable using the application context.
        // The theme is read once, when the holder is built, not on each bind.
        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        // The badge background uses the background_blue_26 colour resource, read through the
        // application context.
        badgeNumber.setBackground(12, TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.background_blue_26));
        username.setVisibility(View.GONE);
        messageTitle.setVisibility(View.GONE);
    }
}
