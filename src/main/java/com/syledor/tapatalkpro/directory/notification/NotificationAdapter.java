/*
 * Adapter for the notification tabs. It maps each NotificationData to one of four row types by its
 * notification type and inflates the matching layout and view holder. Binding is handed to a
 * NotificationViewBinder. Items that are not NotificationData, or whose type matches none of the
 * four, fall through to BaseStateAdapter for both view type and holder creation. Clicks and long
 * clicks resolve the holder's current position back to its item and report it to the
 * NotificationClickListener.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.BaseStateAdapter;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

public final class NotificationAdapter extends BaseStateAdapter
{
  /**
   * These ids are returned by getItemViewType and compared in onCreateViewHolder and
   * onBindViewHolder. They must stay distinct from one another and from the ids the base adapter
   * returns, or rows would be cast to the wrong holder.
   */
  public static int TYPE_MESSAGE = 1;
  public static int TYPE_YOU = 2;
  public static int TYPE_SUBSCRIPTION = 3;
  public static int TYPE_FOLLOW = 4;
  String tabName = "";
  NotificationClickListener listener;
  private Activity activity2;
  private NotificationTabFragment fragment;
  private NotificationViewBinder viewBinder;

  public NotificationAdapter(BaseActivity activity, String tabName, NotificationTabFragment fragment)
  {
    this(activity, tabName, fragment, null);
  }

  public NotificationAdapter(BaseActivity activity, String tabName, NotificationTabFragment fragment, ForumStatus forumStatus)
  {
    super(activity, forumStatus);
    this.activity2 = activity;
    this.tabName = tabName;
    this.fragment = fragment;
    // The binder gets a back-reference to this adapter before any row is bound.
    this.viewBinder = new NotificationViewBinder(activity);
    this.viewBinder.attachAdapter(this);
  }

  /**
   * Maps a type string to a tab name. For example, "quote" gives "notification_you", "pm" gives
   * "notification_message", and any other type, including null, gives "notification_subscription".
   * Each comparison calls equals on the literal, so a null type does not throw.
   */
  public static String getNotificationTab(NotificationData notification)
  {
    if (("like".equals(notification.getNotificationType())) || ("quote".equals(notification.getNotificationType())) || ("tag".equals(notification.getNotificationType())) || ("thank".equals(notification.getNotificationType())) || ("follow".equals(notification.getNotificationType())) || ("edit_profile".equals(notification.getNotificationType())) || ("activation".equals(notification.getNotificationType())))
      return "notification_you";
    if (("pm".equals(notification.getNotificationType())) || ("conv".equals(notification.getNotificationType())) || ("ttchat".equals(notification.getNotificationType())) || ("chat".equals(notification.getNotificationType())))
      return "notification_message";
    return "notification_subscription";
  }

  public final void refreshFragment()
  {
    if (this.fragment != null)
      this.fragment.showEmptyState();
  }

  public final void setListener(NotificationClickListener listener)
  {
    this.listener = listener;
  }

  public final String getTabName()
  {
    return this.tabName;
  }

  /**
   * The arrays are checked in a fixed order: MESSAGE, YOU, SUBSCRIPTION, then FOLLOW. A type
   * listed in more than one array takes the first match, and a null type matches none.
   */
  public final int getItemViewType(int position)
  {
    Object item = getItem(position);
    if ((item instanceof NotificationData))
    {
      String type = ((NotificationData)item).getNotificationType();
      String[] messageTypes = NotificationData.MESSAGE;
      int messageCount = messageTypes.length;
      for (int index = 0; index < messageCount; index++)
      {
        if (messageTypes[index].equals(type))
          return TYPE_MESSAGE;
      }
      String[] youTypes = NotificationData.YOU;
      int youCount = youTypes.length;
      for (int index = 0; index < youCount; index++)
      {
        if (youTypes[index].equals(type))
          return TYPE_YOU;
      }
      String[] subscriptionTypes = NotificationData.SUBSCRIPTION;
      int subscriptionCount = subscriptionTypes.length;
      for (int index = 0; index < subscriptionCount; index++)
      {
        if (subscriptionTypes[index].equals(type))
          return TYPE_SUBSCRIPTION;
      }
      String[] followTypes = NotificationData.FOLLOW;
      int followCount = followTypes.length;
      for (int index = 0; index < followCount; index++)
      {
        String followType = followTypes[index];
        if (followType.equals(type))
          return TYPE_FOLLOW;
      }
    }
    // Reached for non-NotificationData items and for types found in no array.
    return super.getItemViewType(position);
  }

  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    Object item = getItem(position);
    // The casts below rely on getItemViewType and onCreateViewHolder agreeing on which holder
    // class each type uses.
    int viewType = getItemViewType(position);
    if (viewType == TYPE_MESSAGE)
      this.viewBinder.bindMessage((NotificationMessageViewHolder)holder, (NotificationData)item, position);
    else if (viewType == TYPE_YOU)
      this.viewBinder.bindPostStatus((NotificationPostStatusViewHolder)holder, (NotificationData)item, position);
    else if (viewType == TYPE_SUBSCRIPTION)
      this.viewBinder.bindSubscriptionGroup((NotificationSubscriptionGroupViewHolder)holder, (NotificationData)item, position);
    else if (viewType == TYPE_FOLLOW)
      this.viewBinder.bindSubscription((NotificationSubscriptionViewHolder)holder, (NotificationData)item);
    // The base adapter's binding runs for every position, including the four notification types.
    super.onBindViewHolder(holder, position);
  }

  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    final RecyclerView.ViewHolder holder;
    // Any view type other than the four is created by the base adapter, without the click
    // listeners attached below.
    if ((viewType != TYPE_MESSAGE) && (viewType != TYPE_YOU) && (viewType != TYPE_SUBSCRIPTION) && (viewType != TYPE_FOLLOW))
    {
      holder = super.onCreateViewHolder(parent, viewType);
    }
    else
    {
      if (viewType == TYPE_MESSAGE)
      {
        View itemView = LayoutInflater.from(this.activity2).inflate(R.layout.notification_messagetab_layout, parent, false);
        holder = new NotificationMessageViewHolder(itemView);
      }
      else if (viewType == TYPE_YOU)
      {
        View itemView = LayoutInflater.from(this.activity2).inflate(R.layout.notification_youtab_layout, parent, false);
        holder = new NotificationPostStatusViewHolder(itemView);
      }
      else if (viewType == TYPE_SUBSCRIPTION)
      {
        View itemView = LayoutInflater.from(this.activity2).inflate(R.layout.notification_subscriptiontab_layout, parent, false);
        holder = new NotificationSubscriptionGroupViewHolder(itemView);
      }
      else
      {
        View itemView = LayoutInflater.from(this.activity2).inflate(R.layout.notification_follow_layout, parent, false);
        holder = new NotificationSubscriptionViewHolder(itemView);
      }
      holder.itemView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          if (NotificationAdapter.this.listener != null)
          {
            // The position is read at click time, so a moved row reports its new item. NO_POSITION
            // and non-NotificationData items are ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
            {
              Object item = NotificationAdapter.this.getItem(position);
              if ((item instanceof NotificationData))
                NotificationAdapter.this.listener.onItemClick((NotificationData)item, position);
            }
          }
        }
      });
      // Long clicks are attached only when this adapter's tab is not "notification_you". Returning
      // true consumes the press.
      if (!"notification_you".equals(this.tabName))
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
          public final boolean onLongClick(View view)
          {
            if (NotificationAdapter.this.listener != null)
            {
              int position = holder.getAdapterPosition();
              if (position != RecyclerView.NO_POSITION)
              {
                Object item = NotificationAdapter.this.getItem(position);
                if ((item instanceof NotificationData))
                  NotificationAdapter.this.listener.onItemLongClick((NotificationData)item, NotificationAdapter.this.tabName, position);
              }
            }
            return true;
          }
        });
    }
    return holder;
  }
}
