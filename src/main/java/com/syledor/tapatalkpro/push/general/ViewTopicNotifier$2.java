package com.syledor.tapatalkpro.push.general;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationBuilderCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

 final class ViewTopicNotifier$2
  implements NotificationBuilderCallback
{
  final ViewTopicNotifier notifier;

  ViewTopicNotifier$2(ViewTopicNotifier notifier)
  {
    this.notifier = notifier;
  }

  @Override
  public final void onBuilderReady(NotificationCompat.Builder builder)
  {
    if (builder != null)
    {
      StringUtil.logDebug();
      // Falls back to "Push_DailyPick" below when the intent carries no amplitude type.
      String amplitudeType = NotificationTool.getAmplitudeType(this.notifier.intent);
      Intent threadIntent = new Intent(this.notifier.context, ThreadActivity.class)
              .putExtra("topic_id", this.notifier.topicId)
              .putExtra("tapatalkforum", this.notifier.forum).putExtra("need_get_config", true)
              .putExtra("gotoFirstPost", true)
              .putExtra(ViewTopicNotifier.viewTopicAction, true)
              .putExtra("push_notification_id", ViewTopicNotifier.notificationId.hashCode())
              .putExtra("intent_backto", AccountManager.getInstance().isLoggedIn() ? 2 : 7)
              .putExtra("intent_from", 3)
              .putExtra("origin", StringUtil.getOrigin(true, "push"))
              .putExtra("amplitudeType", StringUtil.isEmpty(amplitudeType) ? "Push_DailyPick" : amplitudeType)
              .setAction(ViewTopicNotifier.viewTopicAction + (this.notifier.topicId + System.currentTimeMillis()).hashCode());

      // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK.
      threadIntent.setFlags(32768);
      PendingIntent pendingIntent = PendingIntent.getActivity(this.notifier.context, (ViewTopicNotifier.viewTopicAction + this.notifier.topicId + System.currentTimeMillis()).hashCode(), threadIntent, 0);
      builder.setContentIntent(pendingIntent);
      Notification notification = builder.build();
      // A fixed id means each new topic push replaces the previous one.
      this.notifier.notificationTool.showNotification(ViewTopicNotifier.notificationId.hashCode(), notification);
    }
  }

}
