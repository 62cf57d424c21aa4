/*
 * Hosts either an active-topics list or an active-forums list in the fl_content container, chosen
 * by the "tag_fragment_type" intent extra: 0, or a missing extra, shows topics, 1 shows forums,
 * and any other value shows nothing. onCreate sets up the toolbar and up navigation first, then
 * hands the chosen fragment to showFragment, which places it in the container.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

public class MyActiveActivity extends BaseActivity {
    private int fragmentType = 0;
    private ActiveTopicsFragment topicsFragment;
    private ActiveForumsFragment forumsFragment;

    private void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Adds the fragment when the container is empty and replaces the current one otherwise;
        // either way it is tagged with its hash code.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            transaction.add(R.id.fl_content, fragment, String.valueOf(fragment.hashCode()));
            
        } else {
            transaction.replace(R.id.fl_content, fragment, String.valueOf(fragment.hashCode()));
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of the change being lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_active_main_layout);
        setToolbar(findViewById(R.id.toolbar));
        fragmentType = this.getIntent().getIntExtra(
                "tag_fragment_type", 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        switch (fragmentType) {
        case 0:
            topicsFragment = ActiveTopicsFragment.newInstance();
            showFragment(topicsFragment);

            break;
        case 1:
            forumsFragment = ActiveForumsFragment.newInstance();
            showFragment(forumsFragment);

            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the activity rather than navigating to a parent screen; the item is
        // still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
