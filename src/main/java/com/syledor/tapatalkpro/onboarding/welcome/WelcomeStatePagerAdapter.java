/*
 * Supplies NewUserWelcomeActivity's pages list to its ViewPager, reading size and items from the
 * activity on each call; this adapter type may destroy off-screen pages, which
 * WelcomePageFragment's saved pageType supports.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class WelcomeStatePagerAdapter extends FragmentStatePagerAdapter {
    final NewUserWelcomeActivity welcomeActivity;

    public WelcomeStatePagerAdapter(NewUserWelcomeActivity activity, FragmentManager fm) {
        super(fm);
        this.welcomeActivity = activity;
    }

    public final int getCount() {
        return welcomeActivity.pages.size();
    }

    public final Fragment getItem(int position) {
        return welcomeActivity.pages.get(position);
    }
}
