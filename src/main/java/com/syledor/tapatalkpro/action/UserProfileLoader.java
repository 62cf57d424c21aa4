/*
 * Sends a GET request to the URL that ApiUrls.getAddSettingUrl builds for a user name and discards
 * the reply. The response handler takes no action on success, and no result reaches the caller.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class UserProfileLoader {

    private Context context;
    private ActionMarker callback;

    public UserProfileLoader(Context context) {
        this.context = context;
    }

    public final void load(String userName, boolean guestsOkay, ActionMarker callback) {
        this.callback = null;
        String url = ApiUrls.getAddSettingUrl(context, userName, 1);
        new HttpRequester(context).get(url, new IgnoreSuccessCallback(this));
    }

    /**
     * Static response handler that holds a reference to its loader; its onSuccess is empty, so the
     * reply is dropped.
     */
    private static final class IgnoreSuccessCallback extends ResponseCallback {
        final UserProfileLoader loader;

        IgnoreSuccessCallback(UserProfileLoader userProfileloader) {
            super();
            loader = userProfileloader;
        }

        @Override
        public final void onSuccess(Object obj) {
        }
    }
}
