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
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * Makes the form that binds this device to the user's account: signing in with email (or
 * username) and password, or signing up with a username as well.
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
            setSignIn(args != null && "login".equals(args.getString("function")));
            modeSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSignIn(!signIn);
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
            if (account.isEmpty() || secret.isEmpty() || (!signIn && name.isEmpty())) {
                StringUtil.showToast(activity, getString(R.string.ob_join_fill_all));
                return;
            }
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
                        TapatalkIdSignHelper.returnToCaller(activity);
                        activity.finish();
                    }
                }
            };
            TapatalkIdSignHelper helper = new TapatalkIdSignHelper(activity);
            if (signIn) {
                // What was typed is an email if it has an "@", else a username.
                boolean isEmail = account.contains("@");
                helper.startNormalSignIn(isEmail ? null : account, isEmail ? account : null, secret, callback);
            } else {
                helper.startAuSignUp(name, account, secret, null, callback);
            }
        }
    }
}
