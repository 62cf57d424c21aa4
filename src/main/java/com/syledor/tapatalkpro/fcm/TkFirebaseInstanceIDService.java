package com.syledor.tapatalkpro.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syledor.tapatalkpro.action.ByoTokenRegistrar;
import com.syledor.tapatalkpro.bean.AccountManager;

public class TkFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Builds the log text but never prints or uses it.
        new StringBuilder("onTokenRefresh: ").append(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Registers the new token with the directory for the signed-in account ("0" when none is).
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        new StringBuilder("sendRegistrationToServer: Token ").append(token);
        AccountManager account = AccountManager.getInstance();
        ByoTokenRegistrar.registerByoToken(this, account.isLoggedIn() ? account.getUserId() : "0");
    }
}
