/*
 * Callback through which NotificationTool hands a finished builder to the code that sets its tap
 * action and posts it.
 */
package com.syledor.tapatalkpro.push;

import android.support.v4.app.NotificationCompat;

/**
 * Receives the builder of a push notification once its pictures are in; the receiver adds what
 * a tap opens and posts it.
 */
public interface NotificationBuilderCallback {
    void onBuilderReady(NotificationCompat.Builder builder);
}
