/*
 * Builds the email sign-in and sign-up form of the join screen. JoinFormFragment keeps one boolean
 * mode, which setSignIn applies to the views, and submit() branches on that mode. Sign-up hands
 * the typed values to ObUploadAvatarActivity, while sign-in calls TapatalkIdSignHelper and closes
 * the screen on success. The Facebook and Google buttons cast the host to ObJoinActivity and use
 * its signUtil, so those buttons need that activity as host. The starting mode comes from the
 * fragment's "function" argument.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * Makes the form that binds this device to the user's account: signing in with email (or
 * username) and password, or signing up with a username as well, which the profile step
 * (ObUploadAvatarActivity) completes; Facebook and Google sign in through the host.
 */
public final class BindTidFragmentFactory {

    private BindTidFragmentFactory() {
    }

    /** "function" = "login" opens the form on signing in; anything else on signing up. */
    public static BaseFragment create(Intent intent) {
        return new JoinFormFragment();
    }

    /** The email form; a tap on its switch line turns sign-in into sign-up and back. */
    public static class JoinFormFragment extends BaseFragment {

        /**
         * True for sign-in. It is changed only through setSignIn, so the views always match it.
         */
        private boolean signIn;
        private TextView username;
        private TextView email;
        private TextView password;
        private TextView submit;
        private TextView modeSwitch;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ob_join_form, container, false);
            username = (EditText) view.findViewById(R.id.ob_join_username);
            email = (EditText) view.findViewById(R.id.ob_join_email);
            password = (EditText) view.findViewById(R.id.ob_join_password);
            submit = (TextView) view.findViewById(R.id.ob_join_submit);
            modeSwitch = (TextView) view.findViewById(R.id.ob_join_switch);
            Bundle args = getArguments();
            // Missing arguments, or any "function" value other than "login", start in sign-up
            // mode. setSignIn must run after the views are found, because it changes them.
            setSignIn(args != null && "login".equals(args.getString("function")));
            modeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSignIn(!signIn);
                }
            });
            // Facebook and Google sign in through the host, which receives their answers.
            view.findViewById(R.id.ob_join_facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ObJoinActivity) getActivity()).signUtil.startFacebookLogin(JoinFormFragment.this);
                }
            });
            view.findViewById(R.id.ob_join_google).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ObJoinActivity) getActivity()).signUtil.startGoogleLogin();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            return view;
        }

        private void setSignIn(boolean signIn) {
            this.signIn = signIn;
            // The username field exists only in sign-up; in sign-in the email field also accepts a
            // username, hence its hint.
            username.setVisibility(signIn ? View.GONE : View.VISIBLE);
            email.setHint(signIn ? R.string.ob_join_email_or_username : R.string.ob_join_email);
            submit.setText(signIn ? R.string.guidance_welcome_login : R.string.ob_join_sign_up);
            modeSwitch.setText(signIn ? R.string.ob_join_to_sign_up : R.string.ob_join_to_sign_in);
        }

        private void submit() {
            final Activity activity = getActivity();
            String name = username.getText().toString().trim();
            String account = email.getText().toString().trim();
            String secret = password.getText().toString();
            // The password is not trimmed, so spaces in it count. The username is required only in
            // sign-up.
            if (account.isEmpty() || secret.isEmpty() || (!signIn && name.isEmpty())) {
                StringUtil.showToast(activity, getString(R.string.ob_join_fill_all));
                return;
            }
            if (!signIn) {
                // The profile step makes the account, with the avatar the user may pick there.
                Intent profile = new Intent(activity, ObUploadAvatarActivity.class);
                // The "password" argument is what makes ProfileFragment.next take the branch that
                // creates the account.
                profile.putExtra("is_onboarding_theme", true);
                profile.putExtra("username", name);
                profile.putExtra("email", account);
                profile.putExtra("password", secret);
                activity.startActivity(profile);
                return;
            }
            // Progress is shown only when the host is ObJoinActivity; any other host runs the
            // request without it.
            final ObJoinActivity host = activity instanceof ObJoinActivity ? (ObJoinActivity) activity : null;
            if (host != null) {
                host.showProgress();
            }
            SignInResultCallback callback = new SignInResultCallback() {
                @Override
                public void onResult(boolean success, ApiResponse response) {
                    if (host != null) {
                        host.hideProgress();
                    }
                    // A refusal has already been shown by the helper, with the server's reason.
                    if (success && !activity.isFinishing()) {
                        // The caller is told of the result before the activity finishes.
                        TapatalkIdSignHelper.returnToCaller(activity);
                        activity.finish();
                    }
                }
            };
            // What was typed is an email if it has an "@", else a username.
            boolean isEmail = account.contains("@");
            new TapatalkIdSignHelper(activity).startNormalSignIn(isEmail ? null : account, isEmail ? account : null, secret, callback);
        }
    }
}
