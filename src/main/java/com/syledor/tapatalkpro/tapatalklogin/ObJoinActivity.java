/*
 * Hosts the app-account sign-in form and closes once a sign-in succeeds. start puts a source extra
 * in the intent, and onCreate hands all of the intent's extras to the form fragment that
 * BindTidFragmentFactory picks from that intent. Sign-ins run through signUtil and report back
 * through its callback, which hides the progress view and, on success, returns to the caller and
 * finishes. Activity results are passed on to signUtil.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInResultCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ActivityThemeManager;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * Joins the user to the app's account: hosts the email sign-in or sign-up form, and ends
 * onboarding ("function" = "end_onboarding") by going home once an account is signed in.
 */
public class ObJoinActivity extends BaseActivity {

    /**
     * showProgress and hideProgress toggle this view; the sign-in callback always hides it,
     * whether the sign-in worked or not.
     */
    private View progress;
    /** Runs the Facebook and Google sign-ins the form starts; their answers come back here. */
    TapatalkIdSignUtil signUtil;

    /** Opens the form from another screen; the source says which one, for the trackers. */
    public static void start(Activity activity, String source) {
        Intent intent = new Intent(activity, ObJoinActivity.class);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and screen setup come before super.onCreate and setContentView, since a theme set
        // after the views are inflated does not reach them.
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_join_layout);
        setToolbar(findViewById(R.id.toolbar));
        ActivityThemeManager.getInstance().addActivity(this);
        progress = findViewById(R.id.ob_join_progress);
        signUtil = new TapatalkIdSignUtil(this);
        signUtil.setCallback(new SignInResultCallback() {
            @Override
            public void onResult(boolean success, ApiResponse response) {
                hideProgress();
                // A failed sign-in leaves the form open. The isFinishing check stops a result that
                // arrives while the activity is already closing from returning to the caller
                // again.
                if (success && !isFinishing()) {
                    TapatalkIdSignHelper.returnToCaller(ObJoinActivity.this);
                    finish();
                }
            }
        });
        // At the end of onboarding a signed-in account has nothing left to join: it goes home.
        if ("end_onboarding".equals(getIntent().getStringExtra("function"))
                && AccountManager.getInstance().isLoggedIn()) {
            TapatalkIdSignHelper.returnToCaller(this);
            finish();
            // Returning here means the form is never added to an activity that is already
            // finishing.
            return;
        }
        // After a recreation the fragment manager restores the form itself, so the form is added
        // only on a first start; adding it again would stack a second form in the frame.
        if (savedInstanceState == null) {
            BaseFragment form = BindTidFragmentFactory.create(getIntent());
            // The form gets the intent's extras as its arguments, so it sees the same source and
            // function.
            form.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentframe, form).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both of signUtil's handlers, the general one first and Facebook's
        // second.
        signUtil.onActivityResult(requestCode, resultCode, data);
        signUtil.onFacebookActivityResult(requestCode, resultCode, data);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }
}
