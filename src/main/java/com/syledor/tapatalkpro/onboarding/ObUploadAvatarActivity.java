/*
 * Hosts one fragment, made by BindTidFragmentFactory when the is_bind_tid extra is true and by
 * LoginFragmentFactory otherwise, and passes all the intent extras to it as arguments.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.tapatalklogin.BindTidFragmentFactory;
import com.syledor.tapatalkpro.tapatalklogin.LoginFragmentFactory;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.Stack;

public class ObUploadAvatarActivity extends BaseActivity { 
    private Stack<BaseFragment> backStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeUtil.applyTheme(this);
        // Screen setup runs only for the onboarding theme; the theme itself is always applied.
        if (getIntent().getBooleanExtra("is_onboarding_theme", false))
            StringUtil.setupScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_onboardingentry);
        setToolbar(findViewById(R.id.toolbar));
        ActivityThemeManager.getInstance().addActivity(this);

        final BaseFragment f;
        if (getIntent().getBooleanExtra("is_bind_tid", false)) {
            f = BindTidFragmentFactory.create(getIntent());
            f.setArguments(getIntent().getExtras());
        }
        else {
            f = LoginFragmentFactory.create(this);
            f.setArguments(getIntent().getExtras());
        }
        final FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.fragmentframe);
        // A frame that already holds a fragment of the same class, as after the fragment manager
        // restores state, is left alone. An empty frame gets an add, and a fragment of another
        // class gets a replace. The new fragment is created either way.
        if (current == null || !current.getClass().equals(f.getClass())) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (current == null) {
                transaction.add(R.id.fragmentframe, f, String.valueOf(f.hashCode()));
            } else if (!current.getClass().equals(f.getClass())) {
                transaction.replace(R.id.fragmentframe, f, String.valueOf(f.hashCode()));
            }
            // Commits even if instance state was already saved, accepting that the change may be
            // lost on restore.
            transaction.commitAllowingStateLoss();
        }
        invalidateOptionsMenu();
    }
}
