/*
 * Clears system notifications, and their stored records, for the "blog", "newtopic", "sub" and
 * "chat_summary" push types. It runs as a ChatTask and holds the subscription fragment only
 * weakly, so a pending task does not keep that fragment alive. While running it stores the
 * NotificationManager into the fragment's notificationManager field.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.task.ChatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class CancelNotificationTask extends ChatTask
{
  private WeakReference<SubscriptionFragment> fragmentRef;

  public CancelNotificationTask(SubscriptionFragment fragment, int paramInt)
  {
    super(2);
    this.fragmentRef = new WeakReference(fragment);
  }

  public final void run()
  {
    super.run();
    // Does nothing once the fragment has been collected or has no activity, so no records are
    // deleted in that case.
    if ((this.fragmentRef.get() != null) && (this.fragmentRef.get().activity != null))
    {
      PushNotificationDao pushNotificationDao = SubforumCache.getPushNotificationDao();
      ArrayList types = new ArrayList();
      types.add("blog");
      types.add("newtopic");
      types.add("sub");
      types.add("chat_summary");
      ArrayList notifications = (ArrayList)pushNotificationDao.queryByTypes(types);
      this.fragmentRef.get().notificationManager = ((NotificationManager)this.fragmentRef.get().activity.getSystemService(Context.NOTIFICATION_SERVICE));
      PushNotification notification;
      // A null query result is skipped, leaving nothing to cancel.
      if (notifications != null)
        for (int i = 0; i < notifications.size(); i++)
        {
          notification = (PushNotification)notifications.get(i);
          // Each record is cancelled under four ids. Each id is the hashCode of a string built
          // from the record's fields and ending in its type. Cancelling an id with no posted
          // notification has no effect.
          this.fragmentRef.get().notificationManager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getType()).hashCode());
          this.fragmentRef.get().notificationManager.cancel((notification.getForum_chat_id() + notification.getRoom_type() + notification.getType()).hashCode());
          this.fragmentRef.get().notificationManager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType()).hashCode());
          this.fragmentRef.get().notificationManager.cancel((notification.getForum_chat_id() + notification.getSubfid() + notification.getType()).hashCode());
          // The record is deleted after its notifications are cancelled, so a later run does not
          // find it again.
          pushNotificationDao.deleteById(notification.getId().longValue());
        }
    }
  }
}
