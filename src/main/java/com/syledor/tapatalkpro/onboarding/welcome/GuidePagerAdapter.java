/*
 * Feeds ObWelcomeGuideActivity's pages list to its ViewPager, reading size and items from that
 * list on every call, so the list must be filled before the adapter is set.
 */
package com.syledor.tapatalkpro.onboarding.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class GuidePagerAdapter extends FragmentPagerAdapter {
    final ObWelcomeGuideActivity guideActivity;

    public GuidePagerAdapter(ObWelcomeGuideActivity activity, FragmentManager fm) {
        super(fm);
        guideActivity = activity;
    }

    @Override
    public final int getCount() {
        return guideActivity.pages.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Position must be in the range 0 to size minus 1.
        return guideActivity.pages.get(position);
    }
}
