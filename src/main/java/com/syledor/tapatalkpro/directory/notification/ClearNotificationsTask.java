/*
 * Background task that deletes stored push notifications of the six types listed in run and
 * cancels their system notifications. It keeps only a weak reference to the activity and does
 * nothing once that activity has been collected. For each matching record, its possible
 * notification ids are cancelled before its database row is deleted. Any exception stops the pass
 * silently.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.task.ChatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ClearNotificationsTask extends ChatTask {
    /**
     * Weak, so a queued task does not keep a finished activity in memory.
     */
    private WeakReference<Activity> activityRef;


    public ClearNotificationsTask(Activity activity, int type) {
        super(2);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void run() {
        super.run();

        if(activityRef.get() != null){
            try {
                PushNotificationDao dao = SubforumCache.getPushNotificationDao();
                ArrayList<String> filtes = new ArrayList<>();
                filtes.add("like");
                filtes.add("thank");
                filtes.add("tag");
                filtes.add("quote");
                filtes.add("ttchat_like_PIC");
                filtes.add("follow");

                ArrayList<PushNotification> notifications = (ArrayList<PushNotification>) dao.queryByTypes(filtes);

                if(notifications != null) {
                for (int i = 0; i < notifications.size(); i++){
                    PushNotification notification = notifications.get(i);
                    NotificationManager notificationManager = (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancel each of the ids the notification may have been posted under
                    notificationManager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getType()).hashCode());
                    // Each cancel uses the hashCode of a different field combination. Cancelling
                    // an id that was never posted has no effect.
                    notificationManager.cancel((notification.getForum_chat_id() + notification.getRoom_type() + notification.getType()).hashCode());
                    notificationManager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getPid() +notification.getType()).hashCode());
                    // The row is deleted only after all three cancels, so an exception while
                    // cancelling leaves this record stored.
                    dao.deleteById(notification.getId());
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
