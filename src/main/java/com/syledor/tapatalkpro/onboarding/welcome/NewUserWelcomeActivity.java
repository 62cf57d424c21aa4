/*
 * Shows twelve WelcomePageFragment pages, types 0 to 11, in a ViewPager through
 * WelcomeStatePagerAdapter, which reads the pages list this activity fills in onCreate. Each page
 * calls goToNextPage with its own type to advance, and the call from the last page closes the
 * activity. The list must be complete before setAdapter, since the adapter takes its count from
 * it.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public class NewUserWelcomeActivity extends BaseActivity{
    private ViewPager viewPager;
    /**
     * Package-visible so WelcomeStatePagerAdapter can read it; index i holds the page of type i.
     */
    List<Fragment> pages;
    private WelcomeStatePagerAdapter pagerAdapter;

    /**
     * Type n moves the pager to index n plus 1, so type 3 shows page 4; type 11, the last page,
     * finishes the activity, and any other value does nothing.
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
            case 5:
                viewPager.setCurrentItem(6);
                break;
            case 6:
                viewPager.setCurrentItem(7);
                break;
            case 7:
                viewPager.setCurrentItem(8);
                break;
            case 8:
                viewPager.setCurrentItem(9);
                break;
            case 9:
                viewPager.setCurrentItem(10);
                break;
            case 10:
                viewPager.setCurrentItem(11);
                break;
            case 11:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView, so the layout is
        // inflated with them.
        ThemeUtil.applyTheme(this);
        StringUtil.applyLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_welcome_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pages=new ArrayList<>();

        // The order of these adds fixes page order, and goToNextPage relies on index equalling
        // type.
        pages.add(WelcomePageFragment.newInstance(0));
        pages.add(WelcomePageFragment.newInstance(1));
        pages.add(WelcomePageFragment.newInstance(2));
        pages.add(WelcomePageFragment.newInstance(3));
        pages.add(WelcomePageFragment.newInstance(4));
        pages.add(WelcomePageFragment.newInstance(5));
        pages.add(WelcomePageFragment.newInstance(6));
        pages.add(WelcomePageFragment.newInstance(7));
        pages.add(WelcomePageFragment.newInstance(8));
        pages.add(WelcomePageFragment.newInstance(9));
        pages.add(WelcomePageFragment.newInstance(10));
        pages.add(WelcomePageFragment.newInstance(11));


        // Built only after the list is complete, because the adapter reads pages on demand.
        pagerAdapter = new WelcomeStatePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

    }

}
