/*
 * Builds the profile step that completes a sign-up. ProfileFragment reads its arguments for the
 * suggested name and for which path led here, and lets the user pick an avatar through the system
 * chooser. On Next it calls one of TapatalkIdSignHelper's sign-up or OAuth methods with the name
 * and the picked Uri, or it just closes the screen. The Uri is kept in a field between
 * onActivityResult and next().
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

/**
 * Makes the profile step of signing up: after the email form or a Facebook or Google sign-in that
 * found no account, the user confirms the name the account is made with and may pick an avatar,
 * which is uploaded with the sign-up; a signed-in user confirms the profile.
 */
public final class LoginFragmentFactory {

    private LoginFragmentFactory() {
    }

    public static BaseFragment create(Activity activity) {
        return new ProfileFragment();
    }

    /** The name field, the avatar and the next button; the extras of the screen come in as arguments. */
    public static class ProfileFragment extends BaseFragment {

        /** Request code of the image picker. */
        static final int PICK_AVATAR = 4099;

        private TextView username;
        private ImageView avatarView;
        /** The picked image, or null: then the sign-up goes without one. */
        Uri avatar;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ob_profile_form, container, false);
            username = (TextView) view.findViewById(R.id.ob_profile_username);
            // Missing arguments become an empty bundle so later lookups never meet null; with
            // none, next() takes the path that only finishes.
            final Bundle args = getArguments() == null ? new Bundle() : getArguments();
            username.setText(args.getString("username", ""));
            avatarView = (ImageView) view.findViewById(R.id.ob_profile_avatar);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    // The chooser's result returns to this fragment's onActivityResult under
                    // PICK_AVATAR.
                    startActivityForResult(Intent.createChooser(pick, getString(R.string.upload_from)), PICK_AVATAR);
                }
            });
            view.findViewById(R.id.ob_profile_next_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next(args);
                }
            });
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or empty pick leaves any earlier choice in place.
            if (requestCode == PICK_AVATAR && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                avatar = data.getData();
                // The picked image is previewed in the avatar view straight from its Uri.
                ImageLoader.loadImage(avatar.toString(), avatarView);
            }
        }

        private void next(Bundle args) {
            final Activity activity = getActivity();
            String name = username.getText().toString().trim();
            // An empty or all-blank name stops here, before any request is made.
            if (name.isEmpty()) {
                StringUtil.showToast(activity, getString(R.string.ob_join_fill_all));
                return;
            }
            SignInResultCallback callback = new SignInResultCallback() {
                @Override
                public void onResult(final boolean success, ApiResponse response) {
                    // An upload with an avatar answers on its own thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The isFinishing check stops returnToCaller and finish from running
                            // on a screen that is already closing.
                            if (success && !activity.isFinishing()) {
                                TapatalkIdSignHelper.returnToCaller(activity);
                                activity.finish();
                            }
                        }
                    });
                }
            };
            // The email form hands on what was typed; the account is made here, with the avatar.
            if (args.containsKey("password")) {
                new TapatalkIdSignHelper(activity).startAuSignUp(name, args.getString("email"), args.getString("password"), avatar, callback);
                return;
            }
            // Without a sign-in token there is no account to make: the user only confirmed it.
            if (!args.containsKey("token")) {
                activity.finish();
                return;
            }
            // Without a picked image the default avatar goes with the account.
            new TapatalkIdSignHelper(activity).startOAuthSignIn(args.getString("token"), args.getString("email"),
                    (TIDSignActionType) args.getSerializable("action_type"), name, avatar, avatar == null, callback);
        }
    }
}
