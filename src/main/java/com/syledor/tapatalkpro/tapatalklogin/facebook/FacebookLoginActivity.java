/*
 * Runs a Facebook login and hands the user's profile back to the calling activity as a result
 * intent. On creation it reuses the current access token if one exists with granted permissions;
 * otherwise it clicks a login button in code, and the button's success callback passes the new
 * token to requestProfile. requestProfile shows a spinner and asks the Graph API for the user's
 * fields, then packs them with the token into a RESULT_OK intent. An empty email first offers a
 * retry that asks for the email permission. Once the retry has been chosen, a later empty email
 * shows a message instead.
 */
package com.syledor.tapatalkpro.tapatalklogin.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;
import com.vbulletin.build_890.R;

import org.json.JSONObject;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {

    /**
     * Carries login activity results to the callback registered in onCreate, which is why
     * onActivityResult must forward to it.
     */
    private CallbackManager callbackManager;

    /**
     * Built in code rather than taken from the layout; onCreate uses it to start the login through
     * performClick.
     */
    private LoginButton loginButton;

    /**
     * Created on the first requestProfile call and reused on later calls.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the latest token, either the cached session token or the one from a successful login.
     */
    AccessToken accessToken;
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_oauth_lay);

        callbackManager = CallbackManager.Factory.create();
        loginButton = new LoginButton(this);
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                          accessToken=loginResult.getAccessToken();
                        requestProfile(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.v("devlog","oncancle");
                        // No setResult has run at this point, so the caller receives
                        // RESULT_CANCELED.
                        finish();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        finish();
                    }
                });

      ProfileTracker  profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
            }
        };

        // The email permission is requested here because the profile callback treats a missing
        // email as a failure.
        loginButton.setReadPermissions("email", "public_profile", "user_birthday");

         accessToken=AccessToken.getCurrentAccessToken();
        // A cached token with an empty permission set is treated like no token, so a fresh login
        // is started.
        if(accessToken==null||accessToken.getPermissions().isEmpty())
        loginButton.performClick();
        else
        requestProfile(accessToken);
    }

    /**
     * Stays false until the user picks "try again". On an empty email it selects the retry dialog
     * while false and the final message once true.
     */
    boolean emailPermissionDenied=false;
    final void requestProfile(AccessToken accessToken){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.facebook_progress_dialog_style);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
// Copied into a final local so the asynchronous callback can put it in the result intent.
final  String token=accessToken.getToken();

        GraphRequest r=GraphRequest.newMeRequest( accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject json, GraphResponse response) {
                // json contains profile fields requested here if successful
                dismissProgress();
                try {
                    JsonConfig jsonUtil = new JsonConfig(json);
                    String email = jsonUtil.getString("email", "");
                    String data=json.toString();
                    String name=jsonUtil.getString("name", "");
                    String uid=jsonUtil.getString("id","");
                    String avatar=jsonUtil.getJsonObject("picture").optJSONObject("data").optString("url");
                    // When the picture is the default silhouette, the avatar extra is empty. For
                    // example, is_silhouette true gives "" even though a URL was returned.
                    String uurl=jsonUtil.getJsonObject("picture").optJSONObject("data").optBoolean("is_silhouette", false) ? "" : avatar;
                    Intent intent = new Intent();
                    intent.putExtra("token", token);
                    intent.putExtra("email", email);
                    intent.putExtra("name", name);
                    intent.putExtra("data",data);
                    intent.putExtra("id",uid);
                    intent.putExtra("avatar", uurl);
                    // The result is set before any dialog is shown. So when the activity finishes
                    // through the dialog's cancel button, the caller still gets RESULT_OK with an
                    // empty email.
                    setResult(RESULT_OK, intent);

                    if (email == null || email.equals("")) {
                        if(!emailPermissionDenied) {

                            new AlertDialog.Builder(new android.view.ContextThemeWrapper(FacebookLoginActivity.this, R.style.TapatalkBaseLightStyle))
                                    .setTitle(R.string.opps)
                                    .setMessage(getString(R.string.facebook_require_email))
                                    .setPositiveButton(getString(R.string.try_again),
                                            new DialogInterface.OnClickListener() {

                                                /**
                                                 * Asks again for the email permission
                                                 */
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The flag is set before the new login starts, so a
                                                    // further empty-email response shows the final
                                                    // message instead of this dialog again.
                                                    emailPermissionDenied = true;
                                                    LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this, Arrays.asList("email"));
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create().show();
                        }else{
                            new AlertDialog.Builder(new android.view.ContextThemeWrapper(FacebookLoginActivity.this, R.style.TapatalkBaseLightStyle))
                                    .setTitle(R.string.aargh)
                                    .setMessage(getString(R.string.use_email_login))
                                    .setPositiveButton(getString(R.string.post_countdown_ok),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {

                                                    finish();

                                                }
                                            }).create().show();
                        }
                    } else {

                        finish();
                    }
                } catch (Exception e) {
                }
            }
        });
        Bundle parameters = new Bundle();
        // picture.type(large) places the url and is_silhouette under picture.data, which is where
        // the callback reads them.
        parameters.putString("fields", "id,name,email,birthday,picture.type(large)");
        r.setParameters(parameters);
        r.executeAsync();
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity. Because the method returns false for every key, no
        // key event is reported as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

}
