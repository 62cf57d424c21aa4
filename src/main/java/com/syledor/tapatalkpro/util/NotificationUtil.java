/*
 * Cancels posted notifications through NotificationManagerCompat on the application context, so a
 * caller needs no live screen and no context of its own.
 */
package com.syledor.tapatalkpro.util;

import android.support.v4.app.NotificationManagerCompat;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Removes the notifications the app has posted.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    /** Forum notifications are posted with the forum's id as their notification id. */
    public static void clearForumNotifications(int forumId) {
        NotificationManagerCompat.from(TapatalkApp.getAppContext()).cancel(forumId);
    }
}
