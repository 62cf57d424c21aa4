package com.syledor.tapatalkpro.push.forum;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationBuilderCallback;

final class ForumNotifier$2
  implements NotificationBuilderCallback
{
  final ForumNotifier notifier;

  ForumNotifier$2(ForumNotifier notifier)
  {
    this.notifier = notifier;
  }

  /**
   * A null builder means the notification could not be built, and nothing is shown.
   */
  @Override
  public final void onBuilderReady(NotificationCompat.Builder builder)
  {
    if (builder != null)
    {
      builder.setContentIntent(ForumNotifier.access$2300(this.notifier));
      Notification notification = builder.build();
      // The id is the context's hashCode, so a later notification from the same context replaces
      // this one.
      this.notifier.notificationTool.showNotification(this.notifier.context.hashCode(), notification);
    }
  }
}
