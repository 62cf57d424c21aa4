/*
 * Asks the follow-check service how two users relate, and turns the two returned 0/1 flags into
 * one state code for a FollowStateCallback. The request carries the common API params, both user
 * ids and the current account token.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

public final class FollowStatusChecker {
    private Context context;

    public FollowStatusChecker(Context context) {
        this.context = context;
    }

    public final void checkFollowStatus(String au_id, String target_au_id, final FollowStateCallback callback) {
        HttpRequester httpRequester = new HttpRequester(context);
        HashMap<String, Object> parasMap = ApiParamsFactory.getInstance(context).addCommonParams().build();
        parasMap.put("au_id", au_id);
        parasMap.put("token", AccountManager.getInstance().getToken());
        parasMap.put("target_au_id", target_au_id);
        httpRequester.post("https://service.example/api/ttuser/follow/check", parasMap, new ResponseCallback() {
            @Override
            public final void onSuccess(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                // Stays -1 when the response does not parse, or when either flag is something
                // other than 0 or 1.
                int          flag       = -1;
                if (apiResponse != null) {
                    JsonConfig cfg = new JsonConfig(apiResponse.getData());
                    int is_following = cfg.getInteger("is_following");
                    int is_followed  = cfg.getInteger("is_followed");

                    // The pair (is_following, is_followed) maps as (0,0) to 0, (1,0) to 1, (0,1)
                    // to 2 and (1,1) to 3. For example, following someone who does not follow back
                    // gives 1.
                    if (is_following == 0 && is_followed == 0)
                        flag = 0;//UN_FOLLOWED =0;
                    if (is_following == 1 && is_followed == 0)
                        flag = 1;//IS_FOLLOWED = 1;
                    if (is_following == 0 && is_followed == 1)
                        flag = 2;//FOLLOW_ME = 2;
                    if (is_following == 1 && is_followed == 1)
                        flag = 3;//FOLLOW_EACH_OTHER = 3;
                }

                // A null callback is allowed; the result is then dropped.
                if (callback != null)
                    callback.onFollowStatus(flag);
            }
        });
    }
}
