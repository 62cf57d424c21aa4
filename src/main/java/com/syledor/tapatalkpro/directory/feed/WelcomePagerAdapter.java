/*
 * Pager adapter that serves the six page views built in advance by WelcomePagesBinder instead of
 * creating views itself. instantiateItem attaches the stored view for a position and returns that
 * same view as its key. destroyItem detaches it again, so the view can be re-added the next time
 * the pager needs that page.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class WelcomePagerAdapter extends PagerAdapter
{
    final WelcomePagesBinder binder;
    
    WelcomePagerAdapter(WelcomePagesBinder binder){
        this.binder = binder;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object)
    {
        // Pages are reused from the binder's fields, so they must be detached here. Adding a view
        // that still has a parent throws an exception.
        container.removeView((View) object);
    }

    @Override
    public final int getCount()
    {
        // Fixed at six to match the page1 to page6 fields and the six indicator dots made in
        // bindPages.
        return 6;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        View viewPage = null;
        // Positions 0 to 4 map to page1 to page5, and any other position falls through to page6.
        if(position == 0){
            container.addView(binder.page1);
            viewPage = binder.page1;
        }else if(position == 1){
            container.addView(binder.page2);
            viewPage = binder.page2;
        }else if(position == 2){
            container.addView(binder.page3);
            viewPage = binder.page3;
        }else if(position == 3){
            container.addView(binder.page4);
            viewPage = binder.page4;
        }else if(position == 4){
            container.addView(binder.page5);
            viewPage = binder.page5;
        }else{
            container.addView(binder.page6);
            viewPage = binder.page6;
        }
        return viewPage;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // Identity compare works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

}
