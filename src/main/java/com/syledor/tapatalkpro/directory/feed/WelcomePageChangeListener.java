/*
 * Keeps the welcome card's dot indicator in step with the pager. When a page is selected, it
 * lights that page's dot and dims the one recorded in the binder's currentPage. It then stores the
 * new position there for the next change.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.ViewPager;

final class WelcomePageChangeListener implements ViewPager.OnPageChangeListener
{
    final WelcomePagesBinder binder;

    WelcomePageChangeListener(WelcomePagesBinder binder){
        this.binder = binder;
    }
    @Override
    public final void onPageScrollStateChanged(int state)
    {
        
        
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels)
    {
        
        
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Indicator children are indexed by page position, so there must be one dot for each of
        // the six pages or getChildAt returns null.
        binder.pageIndicator.getChildAt(position).setEnabled(true);
        binder.pageIndicator.getChildAt(binder.currentPage).setEnabled(false);
        binder.currentPage = position;
        
    }

}
