/*
 * Holds the views of a grouped subscription row in the notifications list. It looks up the same
 * notificationsubscription ids as NotificationSubscriptionViewHolder and adds six user avatars and
 * a user_number text. Every field is package-visible. Construction only finds views and themes the
 * point and mute point icons.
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

public final class NotificationSubscriptionGroupViewHolder extends RecyclerView.ViewHolder {
    ImageView forumIcon;
    TtfTypeTextView title;
    TextView time;
    ImageView point;
    TextView forumName;
    ImageView mutePoint;
    ImageView muteIcon;
    View unreadTag;
    RelativeLayout userInfo;
    ImageView unreadIcon;
    LinearLayout displayItemLayout;
    /**
     * Six avatar slots, looked up from user_icon1 to user_icon6. Which of them are shown is left
     * to the code that binds the row.
     */
    ImageView userIcon1, userIcon2, userIcon3, userIcon4, userIcon5, userIcon6;
    TextView userNumber;

    public NotificationSubscriptionGroupViewHolder(View view) {
        super(view);
        forumIcon = (ImageView) view.findViewById(R.id.notificationsubscription_forumicon);
        title = (TtfTypeTextView) view.findViewById(R.id.notificationsubscription_title);
        time = (TextView) view.findViewById(R.id.notificationsubscription_time);
        point = (ImageView) view.findViewById(R.id.notificationsubscription_point);
        forumName = (TextView) view.findViewById(R.id.notificationsubscription_forumname);
        mutePoint = (ImageView) view.findViewById(R.id.notificationsubscription_mutepoint);
        muteIcon = (ImageView) view.findViewById(R.id.notificationsubscription_muteicon);
        unreadTag = view.findViewById(R.id.unread_tag);
        userInfo = (RelativeLayout) view.findViewById(R.id.notificationsubscription_userinfo);
        unreadIcon = (ImageView) view.findViewById(R.id.notificationsubscription_unreadicon);
        displayItemLayout = (LinearLayout) view.findViewById(R.id.notificationsubscription_displayitemlayout);
        userIcon1 = (ImageView) view.findViewById(R.id.user_icon1);
        userIcon2 = (ImageView) view.findViewById(R.id.user_icon2);
        userIcon3 = (ImageView) view.findViewById(R.id.user_icon3);
        userIcon4 = (ImageView) view.findViewById(R.id.user_icon4);
        userIcon5 = (ImageView) view.findViewById(R.id.user_icon5);
        userIcon6 = (ImageView) view.findViewById(R.id.user_icon6);
        userNumber = (TextView) view.findViewById(R.id.user_number);

        point.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
        // point and mutePoint get the same themed drawable, so they match in either theme.
        mutePoint.setImageResource(ThemeUtil.getThemedResource(TapatalkApp.getInstance().getApplicationContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
    }
}
