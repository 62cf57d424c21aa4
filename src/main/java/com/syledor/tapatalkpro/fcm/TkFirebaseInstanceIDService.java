package com.syledor.tapatalkpro.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TkFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().c();
        // Builds the log text but never prints or uses it.
        new StringBuilder("onTokenRefresh: ").append(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Currently only builds a message text for the token and sends nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The built string is discarded, so nothing about the token leaves this method.
        new StringBuilder("sendRegistrationToServer: Token ").append(token);
    }
}
