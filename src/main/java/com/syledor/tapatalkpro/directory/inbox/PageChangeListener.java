/*
 * Reacts to page changes on the messages ViewPager, whether swiped or set in code. Each selected
 * page recolours the tab labels and is saved as the last visited page, while scroll callbacks are
 * ignored.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeMessageFragment fragment;

    PageChangeListener(HomeMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updateTabColors(position);
        HomeMessageFragment.saveLastVisitPosition(fragment.activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
