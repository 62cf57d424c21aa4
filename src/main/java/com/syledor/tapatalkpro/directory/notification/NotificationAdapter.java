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

/**
 * Chooses a row layout from the notification type and sends clicks, plus long clicks outside the
 * "you" tab, to the listener.
 */
public final class NotificationAdapter extends BaseStateAdapter
{
  public static int TYPE_MESSAGE = 1;
  public static int TYPE_YOU = 2;
  public static int TYPE_SUBSCRIPTION = 3;
  public static int TYPE_FOLLOW = 4;
  String tabName = "";
  NotificationClickListener listener;
  private Activity activity2;
  private NotificationTabFragment fragment;
  private NotificationViewBinder viewBinder;

  public NotificationAdapter(BaseActivity paramBaseActivity, String paramString, NotificationTabFragment paramNotificationTabFragment)
  {
    this(paramBaseActivity, paramString, paramNotificationTabFragment, null);
  }

  public NotificationAdapter(BaseActivity paramBaseActivity, String paramString, NotificationTabFragment paramNotificationTabFragment, ForumStatus paramForumStatus)
  {
    super(paramBaseActivity, paramForumStatus);
    this.activity2 = paramBaseActivity;
    this.tabName = paramString;
    this.fragment = paramNotificationTabFragment;
    this.viewBinder = new NotificationViewBinder(paramBaseActivity);
    this.viewBinder.attachAdapter(this);
  }

  /**
   * Maps a notification type to its tab: social types go to "you", private and chat messages go to
   * "message", and everything else, including unknown types, goes to subscription.
   */
  public static String getNotificationTab(NotificationData paramNotificationData)
  {
    if (("like".equals(paramNotificationData.getNotificationType())) || ("quote".equals(paramNotificationData.getNotificationType())) || ("tag".equals(paramNotificationData.getNotificationType())) || ("thank".equals(paramNotificationData.getNotificationType())) || ("follow".equals(paramNotificationData.getNotificationType())) || ("edit_profile".equals(paramNotificationData.getNotificationType())) || ("activation".equals(paramNotificationData.getNotificationType())))
      return "notification_you";
    if (("pm".equals(paramNotificationData.getNotificationType())) || ("conv".equals(paramNotificationData.getNotificationType())) || ("ttchat".equals(paramNotificationData.getNotificationType())) || ("chat".equals(paramNotificationData.getNotificationType())))
      return "notification_message";
    return "notification_subscription";
  }

  public final void refreshFragment()
  {
    if (this.fragment != null)
      this.fragment.showEmptyState();
  }

  public final void setListener(NotificationClickListener paramNotificationClickListener)
  {
    this.listener = paramNotificationClickListener;
  }

  public final String getTabName()
  {
    return this.tabName;
  }

  /**
   * Checks the type arrays in order MESSAGE, YOU, SUBSCRIPTION, FOLLOW, so a type found in more
   * than one array takes the first match. Non-notification items fall back to the parent's view
   * types.
   */
  public final int getItemViewType(int paramInt)
  {
    Object localObject = getItem(paramInt);
    if ((localObject instanceof NotificationData))
    {
      String str = ((NotificationData)localObject).getNotificationType();
      String[] arrayOfString1 = NotificationData.MESSAGE;
      int i = arrayOfString1.length;
      for (int j = 0; j < i; j++)
      {
        if (arrayOfString1[j].equals(str))
          return TYPE_MESSAGE;
      }
      String[] arrayOfString2 = NotificationData.YOU;
      int k = arrayOfString2.length;
      for (int m = 0; m < k; m++)
      {
        if (arrayOfString2[m].equals(str))
          return TYPE_YOU;
      }
      String[] arrayOfString3 = NotificationData.SUBSCRIPTION;
      int n = arrayOfString3.length;
      for (int i1 = 0; i1 < n; i1++)
      {
        if (arrayOfString3[i1].equals(str))
          return TYPE_SUBSCRIPTION;
      }
      String[] arrayOfString4 = NotificationData.FOLLOW;
      int i2 = arrayOfString4.length;
      for (int i3 = 0; i3 < i2; i3++)
      {
        String str2 = arrayOfString4[i3];
        if (str2.equals(str))
          return TYPE_FOLLOW;
      }
    }
    return super.getItemViewType(paramInt);
  }

  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    Object localObject = getItem(paramInt);
    int i = getItemViewType(paramInt);
    // The holder casts rely on onCreateViewHolder making the matching holder class for each view
    // type.
    if (i == TYPE_MESSAGE)
      this.viewBinder.bindMessage((NotificationMessageViewHolder)paramViewHolder, (NotificationData)localObject, paramInt);
    else if (i == TYPE_YOU)
      this.viewBinder.bindPostStatus((NotificationPostStatusViewHolder)paramViewHolder, (NotificationData)localObject, paramInt);
    else if (i == TYPE_SUBSCRIPTION)
      this.viewBinder.bindSubscriptionGroup((NotificationSubscriptionGroupViewHolder)paramViewHolder, (NotificationData)localObject, paramInt);
    else if (i == TYPE_FOLLOW)
      this.viewBinder.bindSubscription((NotificationSubscriptionViewHolder)paramViewHolder, (NotificationData)localObject);
    // The parent bind still runs for every row, including typed ones.
    super.onBindViewHolder(paramViewHolder, paramInt);
  }

  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    final RecyclerView.ViewHolder holder;
    // View types not defined here are handled by the parent adapter, and those holders get no
    // click listeners.
    if ((paramInt != TYPE_MESSAGE) && (paramInt != TYPE_YOU) && (paramInt != TYPE_SUBSCRIPTION) && (paramInt != TYPE_FOLLOW))
    {
      holder = super.onCreateViewHolder(paramViewGroup, paramInt);
    }
    else
    {
      if (paramInt == TYPE_MESSAGE)
      {
        View localView4 = LayoutInflater.from(this.activity2).inflate(R.layout.notification_messagetab_layout, paramViewGroup, false);
        holder = new NotificationMessageViewHolder(localView4);
      }
      else if (paramInt == TYPE_YOU)
      {
        View localView3 = LayoutInflater.from(this.activity2).inflate(R.layout.notification_youtab_layout, paramViewGroup, false);
        holder = new NotificationPostStatusViewHolder(localView3);
      }
      else if (paramInt == TYPE_SUBSCRIPTION)
      {
        View localView2 = LayoutInflater.from(this.activity2).inflate(R.layout.notification_subscriptiontab_layout, paramViewGroup, false);
        holder = new NotificationSubscriptionGroupViewHolder(localView2);
      }
      else
      {
        View localView1 = LayoutInflater.from(this.activity2).inflate(R.layout.notification_follow_layout, paramViewGroup, false);
        holder = new NotificationSubscriptionViewHolder(localView1);
      }
      holder.itemView.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramView)
        {
          if (NotificationAdapter.this.listener != null)
          {
            int position = holder.getAdapterPosition();
            if (position != -1)
            {
              Object localObject = NotificationAdapter.this.getItem(position);
              if ((localObject instanceof NotificationData))
                NotificationAdapter.this.listener.onItemClick((NotificationData)localObject, position);
            }
          }
        }
      });
      // Rows in the "you" tab get no long-click listener.
      if (!"notification_you".equals(this.tabName))
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
          public final boolean onLongClick(View paramView)
          {
            if (NotificationAdapter.this.listener != null)
            {
              int position = holder.getAdapterPosition();
              if (position != -1)
              {
                Object localObject = NotificationAdapter.this.getItem(position);
                if ((localObject instanceof NotificationData))
                  NotificationAdapter.this.listener.onItemLongClick((NotificationData)localObject, NotificationAdapter.this.tabName, position);
              }
            }
            return true;
          }
        });
    }
    return holder;
  }
}
