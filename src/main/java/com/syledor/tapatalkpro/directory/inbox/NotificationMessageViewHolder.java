/*
 * Holds the views of one message row in a RecyclerView list. It looks each view up once when the
 * row is created and applies theme-dependent colours and icons. Clicks and long presses are
 * forwarded to the owning MessageAdapter's listener with the row's current position.
 * formatUserNames turns a list of user names into one display string.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class NotificationMessageViewHolder
  extends RecyclerView.ViewHolder
{
  final MessageAdapter adapter;
  RoundedImageView userIcon;
  TextView userName;
  TextView time;
  TextView title;
  TextView content;
  TextView forumName;
  ImageView pointIcon;

  /**
   * adapter.context must already be set, because the theme lookups below read it while the views
   * are being found.
   */
  NotificationMessageViewHolder(MessageAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    this.userIcon = ((RoundedImageView)view.findViewById(R.id.notificationmessage_usericon));
    this.userName = ((TextView)view.findViewById(R.id.notificationmessage_username));
    ThemeUtil.applyTextStyle(adapter.context, this.userName);
    this.time = ((TextView)view.findViewById(R.id.notificationmessage_time));
    this.title = ((TextView)view.findViewById(R.id.notificationmessage_title));
    this.content = ((TextView)view.findViewById(R.id.notificationmessage_content));
    this.forumName = ((TextView)view.findViewById(R.id.notificationmessage_forumname));
    this.pointIcon = ((ImageView)view.findViewById(R.id.notificationmessage_point));
    this.pointIcon.setImageResource(ThemeUtil.getThemedResource(adapter.context, R.drawable.topic_point, R.drawable.topic_point_dark));
    this.userName.setTextColor(ActivityCompat.getColor(view.getContext(), ThemeUtil.getThemedResource(adapter.context, R.color.text_black_22, R.color.text_white)));
    view.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // The listener may be unset. The position is read at click time rather than at bind time
        // because the row may have moved since then. NO_POSITION, as during removal or a pending
        // layout, is ignored.
        if (NotificationMessageViewHolder.this.adapter.listener != null)
        {
          int position = getAdapterPosition();
          if (position != RecyclerView.NO_POSITION)
            NotificationMessageViewHolder.this.adapter.listener.onCountChanged(position);
        }
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener()
    {
      public final boolean onLongClick(View v)
      {
        if (NotificationMessageViewHolder.this.adapter.listener != null)
        {
          int position = getAdapterPosition();
          if (position != RecyclerView.NO_POSITION)
            NotificationMessageViewHolder.this.adapter.listener.onStateChanged(position);
        }
        // Returning true consumes the long press, so the click does not also fire on release.
        return true;
      }
    });
    this.content.setTextColor(ActivityCompat.getColor(view.getContext(), ThemeUtil.getThemedResource(adapter.context, R.color.all_gray, R.color.text_gray_cc)));
  }

  /**
   * Null or empty gives "". One name is returned as is. Two names are joined by the localized
   * "and" string, e.g. ["a","b"] gives "a" + and + "b". With three or more, e.g.
   * ["a","b","c","d"], the result is "a, b" + and + "c", and "d" is dropped.
   */
  static String formatUserNames(Context context, ArrayList<String> userNames)
  {
    if ((userNames == null) || (userNames.size() == 0))
      return "";
    if (userNames.size() == 1)
      return userNames.get(0);
    if (userNames.size() == 2)
      return userNames.get(0) + context.getString(R.string.notificationmsg_and) + userNames.get(1);
    // At most the first three names are listed
    return userNames.get(0) + ", " + userNames.get(1) + context.getString(R.string.notificationmsg_and) + userNames.get(2);
  }
}
