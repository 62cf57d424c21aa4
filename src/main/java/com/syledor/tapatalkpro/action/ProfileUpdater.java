/*
 * Posts profile changes for the current user to the profile update API. updateUsername and
 * updateBirthday each wrap one field in a map and hand it to update. update merges that map over
 * the common and user request parameters and passes the parsed ApiResponse to the callback. The
 * callback is kept in a field, so a later update replaces the callback that an earlier pending
 * request reports to.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

public final class ProfileUpdater {

  private Context context;
  ProfileUpdateCallback callback;

  public ProfileUpdater(Context context) {
    this.context = context;
  }

  public final void updateUsername(final String userName, ProfileUpdateCallback callback) {
    HashMap<String, String> params = new HashMap<>();
    params.put("username", userName);

    update(params, callback);
  }

  public final void update(HashMap<String, String> newParams, ProfileUpdateCallback callback) {
    // With no context, nothing is sent and the callback is never called.
    if (context == null) {
      return;
    }

    this.callback = callback;

    HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().addUserParams().build();
    // putAll lets the new fields override any base parameter with the same key.
    params.putAll(newParams);

    HttpRequester httpRequester = new HttpRequester(context);
    httpRequester.post("https://apis.vendor.example/api/user/profile/update", params,
        new ResponseCallback() {
          @Override public final void onSuccess(Object result) {
            // A null callback means the response is parsed only if someone is listening.
            if (ProfileUpdater.this.callback == null) {
              return;
            }

            ApiResponse apiResponse = ApiResponse.parse(result);
            ProfileUpdater.this.callback.onResponse(apiResponse);
          }
        });
  }

  public final void updateBirthday(final String date, ProfileUpdateCallback callback) {
    HashMap<String, String> params = new HashMap<>();
    params.put("birthday", date);

    update(params, callback);
  }
}
