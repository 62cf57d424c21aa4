package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;

import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.task.ChatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Cancels the system notifications for subscription-type pushes and removes their cache rows;
 * holds the fragment weakly so a pending task does not keep it alive.
 */
final class CancelNotificationTask extends ChatTask
{
  private WeakReference<SubscriptionFragment> fragmentRef;

  public CancelNotificationTask(SubscriptionFragment paramSubscriptionFragment, int paramInt)
  {
    // The constructor's int argument is not used; the parent always receives 2.
    super(2);
    this.fragmentRef = new WeakReference(paramSubscriptionFragment);
  }

  public final void run()
  {
    super.run();
    // Does nothing if the fragment was collected or has lost its activity.
    if ((this.fragmentRef.get() != null) && (((SubscriptionFragment)this.fragmentRef.get()).activity != null))
    {
      PushNotificationDao localPushNotificationDao = SubforumCache.getPushNotificationDao();
      ArrayList localArrayList1 = new ArrayList();
      localArrayList1.add("blog");
      localArrayList1.add("newtopic");
      localArrayList1.add("sub");
      localArrayList1.add("chat_summary");
      ArrayList localArrayList2 = (ArrayList)localPushNotificationDao.queryByTypes(localArrayList1);
      ((SubscriptionFragment)this.fragmentRef.get()).notificationManager = ((NotificationManager)((SubscriptionFragment)this.fragmentRef.get()).activity.getSystemService("notification"));
      PushNotification localPushNotification;
      if (localArrayList2 != null)
        for (int i = 0; i < localArrayList2.size(); i++)
        {
          // Each notification may have been posted under any of several id keys, so every key form
          // is cancelled. Ids built from the same parts cancel the same notification, and
          // cancelling an id that is not shown has no effect.
          localPushNotification = (PushNotification)localArrayList2.get(i);
          ((SubscriptionFragment)this.fragmentRef.get()).notificationManager.cancel((localPushNotification.getForum_chat_id() + localPushNotification.getDid() + localPushNotification.getType()).hashCode());
          ((SubscriptionFragment)this.fragmentRef.get()).notificationManager.cancel((localPushNotification.getForum_chat_id() + localPushNotification.getRoom_type() + localPushNotification.getType()).hashCode());
          ((SubscriptionFragment)this.fragmentRef.get()).notificationManager.cancel((localPushNotification.getForum_chat_id() + localPushNotification.getDid() + localPushNotification.getPid() + localPushNotification.getType()).hashCode());
          ((SubscriptionFragment)this.fragmentRef.get()).notificationManager.cancel((localPushNotification.getForum_chat_id() + localPushNotification.getSubfid() + localPushNotification.getType()).hashCode());
          // The cache row is removed only after its notifications are cancelled.
          localPushNotificationDao.deleteById(localPushNotification.getId().longValue());
        }
    }
  }
}
