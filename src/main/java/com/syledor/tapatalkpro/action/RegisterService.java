/*
 * Registers an account with the sign-on service, sending the username, email, encoded password and
 * any onboarding choices. The parameters include the common set, plus user parameters when someone
 * is already logged in. A non-empty avatar Uri sends everything through AvatarUploader as a
 * multipart upload; otherwise a plain POST is made. Either way the parsed response goes to the
 * stored callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;

import java.util.HashMap;

public final class RegisterService {

    private Context context;
    RegisterCallback callback;

    public RegisterService(Context context) {
        this.context = context;
    }

    /**
     * Registers an account. If {@code avatar} is not empty, it is uploaded together with the register request.
     *
     * @param username the username for register
     * @param email    the email for register
     * @param password the password
     * @param avatar   the Uri of the avatar image
     * @param callback receives the parsed response, or null
     */
    public final void register(String username, String email, String password, Uri avatar, final RegisterCallback callback) {
        // Both response handlers read this field without a null check, so callback must not be
        // null. A later register call on the same instance also redirects any earlier pending
        // response to its own callback.
        this.callback = callback;
        HashMap<String, Object> params = null;
        ApiParamsFactory paramsFactory = ApiParamsFactory.getInstance(context);
        if (AccountManager.getInstance().isLoggedIn()) {
            params = paramsFactory.addCommonParams().addUserParams().build();
        } else {
            params = paramsFactory.addCommonParams().build();
        }

        params.put("username", username);
        params.put("email", email);
        // Only the encoded form of the password is sent.
        params.put("password", StringUtil.encodePassword(password));

        // Subforums and tags chosen during onboarding are added only when non-empty.
        final String followedFids = OnboardingStore.getFollowedFidList();
        if (!StringUtil.isEmpty(followedFids)) {
            params.put("subforums", followedFids);
        }

        final String selectedTags = OnboardingStore.getSelectedTags();
        if (!StringUtil.isEmpty(selectedTags)) {
            params.put("tags", selectedTags);
        }

        final String wom_token = "";
        if (!StringUtil.isEmpty(wom_token)) {
            params.put("wom_token",wom_token);
        }

        if (!StringUtil.isUriEmpty(avatar)) {
            // The same params map becomes the form fields of the multipart body. For any read,
            // decode or network failure the uploader reports null, and that null is what
            // ApiResponse.parse receives.
            AvatarUploader.getInstance().uploadImage(context, "https://sso.forum-service.example/v2/register", params, avatar, new UploadCallback() {
                @Override
                public void onResult(Object response) {
                    final ApiResponse apiResponse = ApiResponse.parse(response);
                    if (apiResponse == null) {
                        RegisterService.this.callback.onRegisterResult(null);
                    } else {
                        RegisterService.this.callback.onRegisterResult(apiResponse);
                    }
                }
            });
        } else {
            HttpRequester requester = new HttpRequester(context);
            requester.setEnabled(true);
            requester.post("https://sso.forum-service.example/v2/register", params, new ResponseCallback() {
                public void onSuccess(Object response) {
                    final ApiResponse apiResponse = ApiResponse.parse(response);
                    if (apiResponse == null) {
                        RegisterService.this.callback.onRegisterResult(null);
                    } else {
                        RegisterService.this.callback.onRegisterResult(apiResponse);
                    }
                }
            });
        }
    }
}
