/*
 * Drives account sign-in from Google or Facebook for a host activity that it holds weakly. Results
 * from the account screens return through onActivityResult or onFacebookActivityResult and are
 * turned into a token, email, default username and avatar URL for checkEmailAndSignIn. There,
 * EmailChecker decides the path: a known email leads to TapatalkIdSignHelper.startOAuthSignIn,
 * whose outcome is forwarded to the callback set by setCallback, while an unknown email opens
 * ObUploadAvatarActivity to register. showProgress and hideProgress bracket this work and defer to
 * ObJoinActivity's own indicator when that activity is the host.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.signup.EmailCheckCallback;
import com.syledor.tapatalkpro.action.signup.EmailChecker;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.Tracker;
import com.syledor.tools.net.BundleConfig;
import com.vbulletin.build_890.R;

import java.lang.ref.WeakReference;

public final class TapatalkIdSignUtil {
    /**
     * Receives the startOAuthSignIn outcome. It is read only when the result arrives, so calling
     * clearCallback before then drops that result.
     */
    SignInResultCallback callback;
    /**
     * When set, an email that already has an account, with nobody logged in, is rejected with a
     * dialog instead of being signed in.
     */
    boolean emailMatchRequired = false;
    /**
     * Every use re-reads this reference and skips its work when the activity is gone.
     */
    WeakReference<Activity> activityRef;
    private GoogleApiClient apiClient;
    /**
     * Created on the first showProgress for a host other than ObJoinActivity and reused after
     * that.
     */
    private ProgressDialog progressDialog;

    public TapatalkIdSignUtil(Activity context) {
        activityRef = new WeakReference<>(context);
    }

    /**
     * Only RESULT_OK proceeds. Any other code is logged and tracked, progress is hidden, and the
     * generic unknown-error toast is shown.
     */
    private void handleFacebookResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Logger.info("track_account","SignUtil - OnFacebookBack - OK");
            showProgress();
            // The email extra is required; when it is empty, progress is hidden and nothing else
            // happens.
            String token = data.getStringExtra("email");
            if (StringUtil.isEmpty((CharSequence) token)) {
                hideProgress();
                return;
            }
            String access_token = data.getStringExtra("token");
            // The default username is the text before '@', so an email of the form name@domain
            // gives name. An email without '@' makes indexOf return -1, and substring then throws.
            String userName = token.substring(0, token.indexOf("@"));
            data.getStringExtra("data");
            data.getStringExtra("id");
            String imgUrl = data.getStringExtra("avatar");

            // The Facebook token extra serves as the sign-in token here.
            checkEmailAndSignIn(access_token, token, userName, imgUrl, TIDSignActionType.FACEBOOK_CONNECT);
        } else {
            Logger.logError("track_account", "SignUtil - OnFacebookBack - Err " + resultCode);
            StringUtil.trackMessage(new StringBuilder("OnFacebookBack with error code : ").append(resultCode).toString());
            hideProgress();
            Toast.makeText(TapatalkApp.getInstance(), TapatalkApp.getInstance().getResources().getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when the email is empty or the host is gone. Otherwise it asks EmailChecker
     * whether the email and username are already known and picks a path inside the callback.
     */
    private void checkEmailAndSignIn(final String token, final String email, final String username, final String avatarUrl, final TIDSignActionType actionType) {
        Logger.info("track_account","SignUtil - CheckEmail - Start");
        if (!StringUtil.isEmpty((CharSequence) email)) {
            final Activity hostActivity = activityRef.get();
            if (hostActivity != null) {
                EmailChecker checker = new EmailChecker(hostActivity);
                checker.checkEmail(email, username, new EmailCheckCallback() {
                    @Override
                    public void onEmailChecked(Boolean hasResult, boolean changeSuggestName, String suggestedName, @Nullable String suggestEmail) {
                        Logger.info("track_account", "SignUtil - CheckEmail - Callback");
                        // The host is fetched again because the callback may run after the
                        // activity has finished.
                        Activity host = activityRef.get();
                        if (host != null && !host.isFinishing()) {
                            // A null hasResult is taken as a failed check, so a network error
                            // naming CheckEmailExist is shown and none of the sign-in paths runs.
                            if (hasResult == null) {
                                StringUtil.showToast(host, host.getString(R.string.network_error_param, new Object[]{"CheckEmailExist"}));
                                hideProgress();
                            } else if (emailMatchRequired) {
                                // Returning here skips sign-in, so the result callback is never
                                // invoked in this case.
                                if (hasResult && !AccountManager.getInstance().isLoggedIn()) {
                                    AlertDialog.Builder stExitDialog = new AlertDialog.Builder(host);
                                    stExitDialog.setMessage(R.string.joinforum_different_email_error);
                                    stExitDialog.setPositiveButton(R.string.ok, null);
                                    stExitDialog.show();
                                    hideProgress();
                                    return;
                                }
                                // With a logged-in account, or when the email is not yet known,
                                // sign-in still goes through startOAuthSignIn, and its result is
                                // passed on to the callback.
                                TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(TapatalkApp.getInstance());
                                tapatalkIdSignHelper.startOAuthSignIn(token, email, actionType, null, null, false, new SignInResultCallback() {
                                    @Override
                                    public void onResult(boolean success, ApiResponse response) {
                                        if (callback != null) {
                                            callback.onResult(success, response);
                                        }
                                    }
                                });
                            } else if (hasResult) {
                                // A known email signs in directly with the provider token and
                                // action type, and the hosting code learns the outcome through the
                                // callback.
                                Logger.info("track_account","SignUtil - CheckEmail - Has result, try login");
                                TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(TapatalkApp.getInstance());
                                tapatalkIdSignHelper.startOAuthSignIn(token, email, actionType, null, null, false, new SignInResultCallback() {
                                    @Override
                                    public void onResult(boolean success, ApiResponse response) {
                                        if (callback != null) {
                                            callback.onResult(success, response);
                                        }
                                    }
                                });
                            } else {
                                Logger.info("track_account", "SignUtil - CheckEmail - No result, try register");
                                // The suggested name replaces the default only when the checker
                                // asks for a change and supplies a non-empty name. For example,
                                // changeSuggestName true with an empty suggestion keeps the name
                                // taken from the email.
                                String defaultUserName = changeSuggestName && !StringUtil.isEmpty((CharSequence) suggestedName) ? suggestedName : username;
                                host = activityRef.get();
                                if (host != null) {
                                    BundleConfig bundle = new BundleConfig(host.getIntent());

                                    // Progress is hidden before control passes to the registration
                                    // screen.
                                    hideProgress();
                                    Intent intent_upload = new Intent(host, ObUploadAvatarActivity.class);
                                    // The host intent's tag_bool_is_save_profile flag chooses
                                    // between the save-profile variant and the onboarding-themed
                                    // upload screen.
                                    if (bundle.getBoolean("tag_bool_is_save_profile")) {
                                        intent_upload.putExtra("is_onboarding_theme", false);
                                        intent_upload.putExtra("intent_bool_is_save_profile", true);
                                    } else {
                                        intent_upload.putExtra("is_onboarding_theme", true);
                                    }
                                    // The upload screen receives the provider type, token, email,
                                    // chosen username and avatar URL, everything this flow
                                    // gathered.
                                    intent_upload.putExtra("action_type", actionType);
                                    intent_upload.putExtra("token", token);
                                    intent_upload.putExtra("email", email);
                                    intent_upload.putExtra("username", defaultUserName);
                                    intent_upload.putExtra("avatar_url", avatarUrl);
                                    host.startActivity(intent_upload);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only a client that exists and is connected is disconnected, so repeated calls are harmless.
     */
    public final void disconnect() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public final void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Request code 4097 carries the Google sign-in result and 4098 a Facebook result; any
        // other code is ignored.
        switch (requestCode) {
            case 4097:

                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    GoogleSignInAccount acct = null;
                    // Each Google failure below is only logged, and no progress has been shown
                    // yet, so there is nothing to hide.
                    if (intent == null) {
                        Logger.info("track_account", "Google Oauth Error : No data");
                    } else {
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                        if (result == null) {
                            Logger.info("track_account", "Google Oauth Error : Unknown error");
                        } else if (!result.isSuccess()) {
                            Logger.info("track_account", "Google Oauth Error : No permission or User canceled");
                        } else {
                            acct = result.getSignInAccount();
                        }
                    }
                    // Continues only with an account that has an email, because the username is
                    // derived from it.
                    if (acct != null && acct.getEmail() != null) {
                        showProgress();
                        handleGoogleAccount(acct);
                    }
                }
                break;
            case 4098:
                handleFacebookResult(responseCode, intent);
                break;
        }
    }

    /**
     * Launches FacebookLoginActivity from the host with request code 100, whose result belongs in
     * onFacebookActivityResult. Nothing happens when the host is gone.
     */
    public final void startFacebookLogin(@Nullable Fragment fragment) {
        Intent intent = new Intent();
        Activity act = this.activityRef.get();
        if (act != null) {
            intent.setClass(act, FacebookLoginActivity.class);
            act.startActivityForResult(intent, 100);
            Tracker.track(TapatalkApp.getInstance());
        }
    }

    /** Opens Google's account picker; its answer comes back to the host under request code 4097. */
    public final void startGoogleLogin() {
        Activity act = activityRef.get();
        if (act != null) {
            act.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 4097);
        }
    }

    /**
     * Google's ID token becomes the sign-in token, and the username is the part of the email
     * before '@', just as on the Facebook path.
     */
    public final void handleGoogleAccount(GoogleSignInAccount acct) {
        String email = acct.getEmail();
        String userName = email.substring(0, email.indexOf("@"));
        String access_token = acct.getIdToken();
        String imgUrl = String.valueOf(acct.getPhotoUrl());

        checkEmailAndSignIn(access_token, email, userName, imgUrl, TIDSignActionType.GOOGLE_CONNECT);
    }

    public final void setCallback(SignInResultCallback cb) {
        this.callback = cb;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    /**
     * Handles the request code that startFacebookLogin uses and routes it to the same handler as
     * code 4098.
     */
    public final void onFacebookActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == 100) {
            handleFacebookResult(responseCode, intent);
        }
    }

    /**
     * Any exception is swallowed, so errors while showing progress do not reach the caller.
     */
    public final void showProgress() {
        try {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // An ObJoinActivity host shows its own indicator instead of the dialog.
                if (activity instanceof ObJoinActivity) {
                    ((ObJoinActivity) activity).showProgress();
                } else if (progressDialog == null || !progressDialog.isShowing()) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(0);
                        progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
                    }
                    if (!activity.isFinishing()) {
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Mirrors showProgress. An ObJoinActivity host hides its own indicator; otherwise, even when
     * the activity is gone, the helper's dialog is dismissed if it is showing, and errors from the
     * dismissal are ignored.
     */
    public final void hideProgress() {
        Activity hostActiviy = activityRef.get();
        if (hostActiviy == null || !(hostActiviy instanceof ObJoinActivity)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        } else {
            ((ObJoinActivity) hostActiviy).hideProgress();
        }
    }
}
