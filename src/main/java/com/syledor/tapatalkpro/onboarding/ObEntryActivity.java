/*
 * Shows the full-screen onboarding entry screen, with its action bar hidden, by placing an
 * OnboardingWelcomeFragment in the fragment frame. Activity results are forwarded to that
 * fragment. Creation also starts a function-config fetch whose callback does nothing here.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.WindowManager;

import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.action.FunctionConfigCallback;
import com.syledor.tapatalkpro.onboarding.welcome.OnboardingWelcomeFragment;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

public class ObEntryActivity extends BaseActivity {

    /**
     * Set in onCreate and used to forward activity results, so onActivityResult relies on onCreate
     * having run.
     */
    private BaseFragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        StringUtil.setupScreen(this);
        // The fullscreen flag is set before super.onCreate and setContentView so the first layout
        // pass is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        TapatalkTracker.getInstance();
        ActivityThemeManager.getInstance().register(this);

        BaseFragment fragment = OnboardingWelcomeFragment.newInstance();

        FragmentManager fM = getSupportFragmentManager();
        FragmentTransaction transaction = fM.beginTransaction();
        // The fragment is replaced if the frame already holds one, for example after recreation,
        // and added otherwise. Either way it is tagged with its hash code.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentframe) != null) {
            transaction.replace(
                    R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        } else {
            transaction.add(
                    R.id.fragmentframe, fragment, String.valueOf(fragment.hashCode()));
        }
        this.fragment = fragment;

        // This commit does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
        invalidateOptionsMenu();

        // Only the asynchronous fetch is started; the result is ignored here.
        FunctionConfig.getFunctionConfigAsync(this, new FunctionConfigCallback() {
            @Override
            public final void onFunctionConfigLoaded(FunctionConfig functionConfig) {

            }
        });
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
