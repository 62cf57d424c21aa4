package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

/**
 * Resends the account activation email.
 * <p>
 * Only fires if the user's account is pending activation and has an
 * email address.
 */
public final class ActivationResender {

    /**
     * Sends the resend-activation API request if the conditions are met
     * and records that the email was resent.
     */
    public static void resendActivationEmail(Context context) {
        AccountManager manager = AccountManager.getInstance();
        // The manager is used without a null check, unlike in ForumSsoSync, so getInstance must
        // return an instance here.
        if (!manager.isActivationPending() || StringUtil.isEmpty(manager.getEmail())) {
            return;
        }

        String url = CommonUrlParams.buildUrl(context, "http://apis.forumapp.example/api/user/resend_activation_code");
        HttpRequester requester = new HttpRequester(context);
        // No callback is passed, so the result of the request is never checked.
        requester.get(url, null);
        // The flag is written as soon as the request is sent, not when the server confirms it.
        PreferenceUtil.getPreferences(context).edit().putString("email_resend_status", "1").apply();
    }
}
