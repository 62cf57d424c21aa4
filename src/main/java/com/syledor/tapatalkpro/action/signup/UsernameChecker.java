/*
 * Asks the sign-up server whether a username is taken and reports the result through a
 * UsernameCheckCallback. checkUsername posts the name with the common API parameters and stores
 * the callback in a field that the response handler reads when it runs.
 */
package com.syledor.tapatalkpro.action.signup;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

public final class UsernameChecker {

    private Context context;
    /**
     * Replaced by each checkUsername call, so an answer arriving after a newer call goes to the
     * newer callback.
     */
    UsernameCheckCallback callback;

    public UsernameChecker(Context con) {
        super();
        this.context = con;
    }

    public final void checkUsername(String username, UsernameCheckCallback callback) {
        this.callback = callback;
        HashMap<String, Object> params = ApiParamsFactory.getInstance(this.context)
                .add("username", username)
                .build();

        HttpRequester httpRequester = new HttpRequester(this.context);
        httpRequester.post("https://sso.forumhub.example/api/user/check_username_exist", params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        ApiResponse apiResponse = ApiResponse.parse(response);
                        if (apiResponse == null) {
                            // An unparsable response is reported as false with an empty message,
                            // not with a null flag.
                            UsernameChecker.this.callback.onUsernameChecked(false, "");
                            return;
                        }
                        UsernameChecker.this.callback.onUsernameChecked(!apiResponse.isSuccess(), apiResponse.getMessage());
                    }
                });
    }
}
