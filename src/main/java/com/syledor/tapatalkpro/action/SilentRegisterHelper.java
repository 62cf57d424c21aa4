/*
 * Sends a silent device registration request with the common API parameters plus any followed
 * subforums and followees. The reply is routed through SilentRegisterCallback to the listener held
 * on this helper.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;

import java.util.HashMap;

public final class SilentRegisterHelper
{

    private Context context;
    /**
     * Package-visible so the callback can read it; each silentRegister call replaces it.
     */
    SilentRegisterListener listener;

    public SilentRegisterHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Silently registers the device
     * 
     * @param listener
     *            Receives the registration response
     */
    public void silentRegister(String followedSubforums, SilentRegisterListener listener)
    {
        // With no context nothing is sent and the listener is never called.
        if (context == null) return;
        this.listener = listener;
        ApiParamsFactory apiParamsFactory = ApiParamsFactory.getInstance(context);
        HashMap<String, Object> postParams = apiParamsFactory.addCommonParams().build();
        // An empty argument falls back to the onboarding list; if that is empty too, the subforums
        // parameter is left out.
        if (StringUtil.isEmpty(followedSubforums)) followedSubforums = OnboardingStore.getFollowedFidList();
        if (!StringUtil.isEmpty(followedSubforums)) postParams.put("subforums", followedSubforums);
        String followees = OnboardingStore.getFolloweeIds();
        // Followees are sent only when the onboarding store has some.
        if (!StringUtil.isEmpty(followees)) postParams.put("followees", followees);
        StringUtil.getCurrentTime();
        HttpRequester requester = new HttpRequester(context);
        requester.setEnabled(true);
        requester.post("https://sso.forumapp.example/v2/silent_register", postParams, new SilentRegisterCallback(this));
    }

}
