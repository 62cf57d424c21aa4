/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging of the
 * support-library generation is not served; the served versions need AndroidX).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system starts with each message sent to the device: the message comes as the
 * start intent, whose extras are its data, and is handed to {@link #onMessageReceived}.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Called here on the main thread, where onStartCommand runs; the library calls
            // onMessageReceived on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
