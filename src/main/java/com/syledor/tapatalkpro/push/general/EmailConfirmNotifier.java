/*
 * Posts a system notification asking the user to confirm their email. The text comes from the
 * intent's "msg" extra, under a fixed "Tapatalk" title. Tapping it opens AccountEntryActivity on
 * tab 3, with an extra asking that screen to show the confirm-email dialog. Every call posts under
 * the same notification id, so a new notice replaces the one already shown. Any exception while
 * building or posting is swallowed, so in that case nothing appears and the caller is not told.
 */
package com.syledor.tapatalkpro.push.general;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

public final class EmailConfirmNotifier {
    /**
     * The notify id is this string's hashCode, which is the same on every call.
     */
    public static String notificationId = "10005";
    public static String emailConfirmTag = "confirum_email_notification";
    private Intent intent;
    private String title = "Tapatalk";
    private String message;
    private PendingIntent contentIntent;

    public final void show(Context context, Intent intent) {
        this.intent = intent;
        this.message = intent.getStringExtra("msg");

        Intent entryIntent = new Intent(context,
                AccountEntryActivity.class);
        // Clears the existing task when the screen opens.
        entryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        entryIntent.putExtra(AccountEntryActivity.EXTRA_TAB, 3);
        entryIntent.putExtra("show_confirm_email_dialog", true);
        entryIntent.putExtra("notificationtab", 0);
        // The request code hashes the tag together with the current time, so each call gets its
        // own PendingIntent rather than matching an earlier one with the same request code.
        this.contentIntent = PendingIntent.getActivity(context,
                (emailConfirmTag + System.currentTimeMillis()).hashCode(),
                entryIntent, 0);
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context).setContentTitle(this.title)
                    .setTicker(this.title).setContentText(this.message)
                    .setAutoCancel(true);

            StringUtil.logDebug();
            builder.setSmallIcon(R.drawable.byo_push_icon);
            // Notification accent colours exist only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setColor(NotificationTool.getNotificationColor(context));
            }
            // On API 16 and up, BigTextStyle shows the whole message when the notification is
            // expanded.
            if (Build.VERSION.SDK_INT > 15) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(this.title);
                bigTextStyle.bigText(this.message);
                builder.setStyle(bigTextStyle);
            }
            if (this.contentIntent != null) {
                builder.setContentIntent(this.contentIntent);
            }
            Notification notification=null;
            // build() is used from API 16; older releases use getNotification().
            if (Build.VERSION.SDK_INT > 15) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId.hashCode(),
                    notification);
        } catch (Exception e) {
        }
    }
}
