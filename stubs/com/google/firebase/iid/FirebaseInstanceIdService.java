/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceIdService (in none of the served
 * firebase-iid versions).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system starts when the device's push token changed; it calls
 * {@link #onTokenRefresh}.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start calls it here; the library calls it only for its token-refresh intent.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
