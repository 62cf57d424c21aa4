package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

/**
 * Makes the profile step of signing up: after a Facebook or Google sign-in that found no account,
 * the user confirms the name the account is made with; a signed-in user confirms the profile.
 */
public final class LoginFragmentFactory {

    private LoginFragmentFactory() {
    }

    public static BaseFragment create(Activity activity) {
        return new ProfileFragment();
    }

    /** The name field and the next button; the extras of the screen come in as arguments. */
    public static class ProfileFragment extends BaseFragment {

        private TextView username;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ob_profile_form, container, false);
            username = (TextView) view.findViewById(R.id.ob_profile_username);
            final Bundle args = getArguments() == null ? new Bundle() : getArguments();
            username.setText(args.getString("username", ""));
            view.findViewById(R.id.ob_profile_next_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next(args);
                }
            });
            return view;
        }

        private void next(Bundle args) {
            final Activity activity = getActivity();
            String name = username.getText().toString().trim();
            if (name.isEmpty()) {
                StringUtil.showToast(activity, getString(R.string.ob_join_fill_all));
                return;
            }
            // Without a sign-in token there is no account to make: the user only confirmed it.
            if (!args.containsKey("token")) {
                activity.finish();
                return;
            }
            new TapatalkIdSignHelper(activity).startOAuthSignIn(args.getString("token"), args.getString("email"),
                    (TIDSignActionType) args.getSerializable("action_type"), name, null, true,
                    new SignInResultCallback() {
                        @Override
                        public void onResult(boolean success, ApiResponse response) {
                            if (success && !activity.isFinishing()) {
                                TapatalkIdSignHelper.returnToCaller(activity);
                                activity.finish();
                            }
                        }
                    });
        }
    }
}
