/*
 * Receives notification row taps from NotificationAdapter: the tapped item, its current position
 * and, for long presses, the adapter's tab name.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

public abstract interface NotificationClickListener
{
  public abstract void onItemClick(NotificationData notification, int position);

  public abstract void onItemLongClick(NotificationData notification, String tabName, int position);
}
