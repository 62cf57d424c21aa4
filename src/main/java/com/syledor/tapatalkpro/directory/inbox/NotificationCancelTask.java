package com.syledor.tapatalkpro.directory.inbox;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.chat.task.ChatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class NotificationCancelTask extends ChatTask {
    private WeakReference<Activity> activityRef;

    public NotificationCancelTask(final Activity activity, int parallel) {
        super(2);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void run() {
        super.run();
        if (this.activityRef.get() == null) {
            return;
        }

        try {
            NotificationManager notiManager = (NotificationManager)
                    this.activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
            PushNotificationDao pushNotificationDao = SubforumCache.getPushNotificationDao();
            ArrayList<String> types = new ArrayList();
            types.add("pm");
            types.add("conv");
            types.add("chat");
            types.add("chat_summary");
            types.add("ttchat");
            ArrayList<PushNotification> pushNotificationList =
                    (ArrayList<PushNotification>) pushNotificationDao.queryByTypes(types);
            if (pushNotificationList != null) {
                for (int i = 0; i < pushNotificationList.size(); ++i) {
                    PushNotification info = pushNotificationList.get(i);
                    // cancel every id variant the notification may have been shown under
                    notiManager.cancel((info.getForum_chat_id() + info.getDid() +
                            info.getType()).hashCode());
                    notiManager.cancel((info.getForum_chat_id() + info.getRoom_type() +
                            info.getType()).hashCode());
                    notiManager.cancel((info.getForum_chat_id() + info.getDid() + info.getPid() +
                            info.getType()).hashCode());
                    pushNotificationDao.deleteById(info.getId().longValue());
                }
            }
            pushNotificationDao.cleanUp();
        } catch (Exception ignored) {
        }
    }
}
