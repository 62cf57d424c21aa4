/*
 * Asks the chat server to ban the user whose ID is given, appending it as target_au_id to the ban
 * endpoint before the common URL parameters are added. The parsed reply goes to the callback only
 * when it has a data object; otherwise the callback receives null.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

public final class UserBanRequester
{
    private Context context;
    
    public UserBanRequester(final Context context) {
        this.context = context;
    }
    
    /**
     * banResultCallback is called without a null check, so it must be non-null.
     */
    public final void banUser(final String s, final BanResultCallback banResultCallback) {
        final String url = CommonUrlParams.buildUrl(this.context, "https://api.chat-app.example/api/user/ban?target_au_id=" + s);
        new HttpRequester(this.context).get(url, new ResponseCallback() {
            @Override
            public final void onSuccess(final Object o) {
                final ApiResponse response = ApiResponse.parse(o);
                if (response != null && response.getData() != null) {
                    banResultCallback.onBanResult(response);
                }
                else {
                    banResultCallback.onBanResult(null);
                }
            }
        });
    }
}
