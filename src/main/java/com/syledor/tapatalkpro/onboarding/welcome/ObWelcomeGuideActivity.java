/*
 * Walks a new user through six GuidePageFragment pages, types 0 to 5, in a ViewPager backed by
 * GuidePagerAdapter, then opens AccountEntryActivity. Pages call goToNextPage with their type.
 * Types 0 to 4 step the pager forward one index. Type 5 launches account entry with EXTRA_TYPE 1
 * and finishes this activity.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public class ObWelcomeGuideActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Package-visible for GuidePagerAdapter; index i holds the page of type i.
     */
    List<Fragment> pages;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Type n shows index n plus 1, so type 2 shows page 3; type 5 is the last page, and unknown
     * types are ignored.
     */
    public final void goToNextPage(int pageType) {
        switch (pageType) {
            case 0:
                viewPager.setCurrentItem(1);
                break;
            case 1:
                viewPager.setCurrentItem(2);
                break;
            case 2:
                viewPager.setCurrentItem(3);
                break;
            case 3:
                viewPager.setCurrentItem(4);
                break;
            case 4:
                viewPager.setCurrentItem(5);
                break;
            case 5: {
                Intent intent = new Intent(this, AccountEntryActivity.class);
                intent.putExtra(AccountEntryActivity.EXTRA_TYPE, 1);
                startActivity(intent);
                // Finishing right after startActivity removes the guide from the back stack, so
                // back from account entry does not return to it.
                this.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView, so the inflated views
        // use them.
        ThemeUtil.applyTheme(this);
        StringUtil.applyLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pages = new ArrayList<>();

        // Index equals type here, which goToNextPage depends on.
        pages.add(GuidePageFragment.newInstance(0));
        pages.add(GuidePageFragment.newInstance(1));
        pages.add(GuidePageFragment.newInstance(2));
        pages.add(GuidePageFragment.newInstance(3));
        pages.add(GuidePageFragment.newInstance(4));
        pages.add(GuidePageFragment.newInstance(5));


        pagerAdapter = new GuidePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the settings item as handled without any action, so the base class
        // never sees it.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
