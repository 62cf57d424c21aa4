/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager must be called
 * first: it takes over the pager's page-change listener, builds one tab per adapter page, and
 * every later method reads viewPager. A tap calls the pager's setCurrentItem. Page changes come
 * back through onPageSelected, which marks the matching tab selected, and all three page events
 * are forwarded to the optional outside listener. onMeasure recomputes maxTabWidth from the
 * measured width and the tab count on every pass.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The emoticon keyboard's row of tabs, one TabView per page of its pager, each showing the page's
 * icon where the pager's adapter gives one (TabIconProvider); a tap opens the page, and the tab
 * of the page shown is selected. No tab gets wider than maxTabWidth.
 */
public class TabPageIndicator extends HorizontalScrollView implements EmoticonPageChangeListener {

    /** The widest a tab may be, in pixels; 0 or less when there is no cap. */
    int maxTabWidth;
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // The row is wrap-content wide, so with many tabs it can grow wider than the view and be
        // scrolled sideways.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Many tabs share the width: none takes more than 40 % of it, or half with two.
        int count = tabLayout.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: an exact width of 1000 px gives 400 with three or more tabs, 500 with two, and
        // -1 with one tab or when the width is not exact.
        maxTabWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY || count <= 1 ? -1
                : count > 2 ? (int) (width * 0.4f) : width / 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The pager holds only one listener of this kind, so a later call to the pager's own
        // setOnPageChangeListener would cut the indicator off; outside code should register
        // through this class instead.
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Hears the pages change as the pager's own listener would. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // Needs setViewPager to have run and the pager to have an adapter.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final TabView tab = new TabView(this, getContext());
            tab.index = i;
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 8, 16, 8);
            // An icon of 0, or an adapter that is not a TabIconProvider, falls back to showing the
            // page title as text.
            int icon = adapter instanceof TabIconProvider ? ((TabIconProvider) adapter).getTabIcon(i) : 0;
            if (icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            } else {
                tab.setText(adapter.getPageTitle(i));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(tab.getTabIndex());
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the selected tab again, since newly built tabs start unselected.
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
