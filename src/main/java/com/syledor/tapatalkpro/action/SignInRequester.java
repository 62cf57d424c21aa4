/*
 * Sends sign-in and social connect requests to the sign-on API and reports the parsed ApiResponse
 * to a SignInCallback. connect picks the Google or Facebook endpoint from the sign type and builds
 * parameters with or without auth, depending on whether an account is logged in. It adds the OAuth
 * token, the optional email, user name and onboarding choices, then sends them with a default
 * avatar, a chosen image or no image. signIn posts a user name or email with the encoded password.
 * The callback sits in a field, so the latest call's callback receives every pending result.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiParamsFactory;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.ResponseCallback;
import com.vbulletin.build_890.R;

import java.util.HashMap;

public final class SignInRequester {

  private Context context;
  SignInCallback callback;

  public SignInRequester(Context context) {
    this.context = context;
  }

  public final void connect(TapatalkIdSignHelper.TIDSignActionType signType,
      String oauthToken,
      String email,
      String username,
      Uri avatarUri,
      boolean isAvatarDefault,
      SignInCallback callback) {
    // The callback is stored before the sign type is checked, so an unsupported type still
    // replaces it.
    this.callback = callback;

    String url;
    if (TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT.equals(signType)) {
      url = "https://sso.vendor.example/v2/google/connect";
    } else if (TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT.equals(signType)) {
      url = "https://sso.vendor.example/v2/facebook/connect";
    } else {
      // Any sign type other than the two connect types returns here, with no request and no
      // callback call.
      return;
    }

    ApiParamsFactory factory = ApiParamsFactory.getInstance(context);
    // The login state alone decides whether the parameters carry auth.
    HashMap<String, Object> params =
        AccountManager.getInstance().isLoggedIn()
            ? factory.withAuth().toMap()
            : factory.withoutAuth().toMap();
    params.put("oauth_token", oauthToken);
    if (!StringUtil.isEmpty(email)) params.put("email", email);
    if (!StringUtil.isEmpty(username)) params.put("username", username);

    // The onboarding selections (followed subforum ids, tags, followees) are added only when
    // non-empty.
    String fidList = OnboardingStore.getFollowedFidList();
    if (!StringUtil.isEmpty(fidList)) {
      params.put("subforums", fidList);
    }

    String tags = OnboardingStore.getSelectedTags();
    if (!StringUtil.isEmpty(tags)) {
      params.put("tags", tags);
    }

    String moodToken = "";
    if (!StringUtil.isEmpty(moodToken)) {
      params.put("wom_token", moodToken);
    }

    String normal = OnboardingStore.getFolloweeIds();
    if (!StringUtil.isEmpty(normal)) {
      params.put("followees", normal);
    }

    // isAvatarDefault takes precedence over avatarUri. With it true and a non-empty uri, the
    // default avatar drawable is uploaded and the uri is ignored. Only when neither applies is a
    // plain post made without an image.
    if (isAvatarDefault) {
      AvatarUploader.getInstance()
          .uploadWithDefaultAvatar(context, url, params, R.drawable.default_avatar,
              new UploadCallback() {
                @Override public final void onResult(Object result) {
                  ApiResponse response = ApiResponse.parse(result);
                  if (response == null) {
                    SignInRequester.this.callback.onResponse(null);
                  } else {
                    SignInRequester.this.callback.onResponse(response);
                  }
                }
              });
    } else if (!StringUtil.isUriEmpty(avatarUri)) {
      AvatarUploader.getInstance()
          .uploadImage(context, url, params, avatarUri, new UploadCallback() {
            @Override public final void onResult(Object result) {
              ApiResponse response = ApiResponse.parse(result);
              if (response == null) {
                SignInRequester.this.callback.onResponse(null);
              } else {
                SignInRequester.this.callback.onResponse(response);
              }
            }
          });
    } else {
      HttpRequester httpRequester = new HttpRequester(context);
      httpRequester.setEnabled(true);
      httpRequester.post(url, params, new ResponseCallback() {
        @Override public final void onSuccess(Object result) {
          ApiResponse response = ApiResponse.parse(result);
          if (response == null) {
            SignInRequester.this.callback.onResponse(null);
          } else {
            SignInRequester.this.callback.onResponse(response);
          }
        }
      });
    }
  }

  public final void signIn(String userName, String email, String password,
      SignInCallback callback) {
    this.callback = callback;
    // signIn builds only the common parameters, unlike connect, which chooses auth from the login
    // state.
    HashMap<String, Object> params = ApiParamsFactory.getInstance(context).addCommonParams().build();
    // The user name and the email are each optional and added only when non-empty.
    if (!StringUtil.isEmpty(userName)) params.put("username", userName);
    if (!StringUtil.isEmpty(email)) params.put("email", email);
    // The password goes through StringUtil.encodePassword rather than being sent as given.
    params.put("password", StringUtil.encodePassword(password));

    HttpRequester httpRequester = new HttpRequester(context);
    httpRequester.setEnabled(true);
    httpRequester.post("https://sso.vendor.example/v2/signin", params, new ResponseCallback() {
      @Override public final void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        if (response == null) {
          SignInRequester.this.callback.onResponse(null);
        } else {
          SignInRequester.this.callback.onResponse(response);
        }
      }
    });
  }
}
