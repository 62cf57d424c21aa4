package com.syledor.tapatalkpro.push.forum;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationBuilderCallback;

final class ForumNotifier$3
  implements NotificationBuilderCallback
{
  final ForumNotifier notifier;

  ForumNotifier$3(ForumNotifier notifier)
  {
    this.notifier = notifier;
  }

  /**
   * Same flow as ForumNotifier$2 but with a different content intent; a null builder shows
   * nothing.
   */
  @Override
  public final void onBuilderReady(NotificationCompat.Builder builder)
  {
    if (builder != null)
    {
      builder.setContentIntent(ForumNotifier.access$3000(this.notifier));
      Notification notification = builder.build();
      this.notifier.notificationTool.showNotification(this.notifier.context.hashCode(), notification);
    }
  }
}
