/*
 * Fetches the current Firebase registration token and, when there is one, records the send time in
 * preferences and then passes the token and user id to TokenRegistrar. Any exception along the way
 * is printed and swallowed.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Sends the Firebase registration token and records when it was sent.
 */
public final class ByoTokenRegistrar {

    public static void registerByoToken(Context context, String userId){
        StringUtil.isDebugMode();
        try {
            String fireBaseToken = FirebaseInstanceId.getInstance().getToken();
            // An empty token skips both the timestamp and the registration.
            if (!StringUtil.isEmpty(fireBaseToken)) {
                new StringBuilder("sendByoRegisterToken: token = ")
                        .append(fireBaseToken);
                // The timestamp is written before registerToken runs, so it is stored even if that
                // call throws.
                PreferenceUtil.getPreferences(context).edit().putLong("byo_last_time_send_register_token_1704", System.currentTimeMillis()).apply();
                TokenRegistrar tokenRegistrar = new TokenRegistrar(context);
                tokenRegistrar.registerToken(fireBaseToken, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
