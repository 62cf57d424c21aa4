/*
 * Receives a parsed Notification, or null when the response could not be turned into one.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Notification;

public interface NotificationCallback {
    public void onNotification(Notification noti);
}
