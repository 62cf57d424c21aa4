/*
 * Asks the sign-up server whether an email address is already registered, optionally together with
 * a username, and reports the answer through an EmailCheckCallback. checkEmail stores the
 * callback, posts the email and any non-empty username with the common API parameters, and the
 * response handler forwards the parsed flag, the username_exists value, the server message and any
 * suggested username.
 */
package com.syledor.tapatalkpro.action.signup;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;
import com.vbulletin.build_890.R;

import java.util.HashMap;

public final class EmailChecker {

    Context context;
    /**
     * Replaced by each checkEmail call and read only when the response arrives, so an answer that
     * comes after a newer call goes to the newer callback.
     */
    EmailCheckCallback callback;
    public EmailChecker(Context con) {
        super();
        this.context = con;
    }

    public final void checkEmail(String email, String username, EmailCheckCallback callback) {
        this.callback = callback;
        HashMap<String, Object> params = ApiParamsFactory.getInstance(this.context).add("email", email)
                .build();

        // The username key is added only for a non-empty name, so an email-only check sends no
        // username at all.
        if (!StringUtil.isEmpty(username))
            params.put("username", username);
        
        HttpRequester httpRequester = new HttpRequester(this.context);
        httpRequester.post("https://sso.forumhub.example/api/user/check_email_exist", params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        ApiResponse apiResponse = ApiResponse.parse(response);
                        if (apiResponse == null) {
                            // A null flag marks that no response was parsed, distinct from true or
                            // false; the suggested name is an empty string rather than null.
                            EmailChecker.this.callback.onEmailChecked(null, false, context.getString(R.string.network_error), "");
                            return;
                        }

                        JsonConfig json = new JsonConfig(apiResponse.getData());
                        // When available_username is absent from the data, the empty-string
                        // default is passed instead of null.
                        EmailChecker.this.callback.onEmailChecked(!apiResponse.isSuccess(),
                                json.getBoolean("username_exists"),
                                apiResponse.getMessage(),
                                json.getString("available_username", ""));
                    }
                });
    }
}
