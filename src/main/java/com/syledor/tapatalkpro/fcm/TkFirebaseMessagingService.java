/*
 * Receives Firebase Cloud Messaging messages and passes their data payload to PushMessageHandler
 * as Intent extras.
 */
package com.syledor.tapatalkpro.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syledor.tapatalkpro.push.PushMessageHandler;

import java.util.Map;

public class TkFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        new StringBuilder("onMessageReceived: From: ").append(remoteMessage.getFrom());

        // Messages with a null or empty data map, such as notification-only ones, never reach the
        // push handler.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            Intent intent = new Intent();
            for (Map.Entry<String, String> dataEntry: data.entrySet()) {
                // Each key and value is copied as a string extra. The Intent only carries the
                // payload to handleMessage, with this service as the context.
                intent.putExtra(dataEntry.getKey(), dataEntry.getValue());
            }
            new PushMessageHandler();
            PushMessageHandler.handleMessage(this, intent);
        }
    }
}
