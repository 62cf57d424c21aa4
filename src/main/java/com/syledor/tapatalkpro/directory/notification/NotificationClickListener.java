package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

/**
 * Receives notification row clicks with the adapter position; the long click also gets the
 * adapter's tab name.
 */
public abstract interface NotificationClickListener
{
  public abstract void onItemClick(NotificationData paramNotificationData, int paramInt);

  public abstract void onItemLongClick(NotificationData paramNotificationData, String paramString, int paramInt);
}
