/*
 * Builds the welcome card's content once: six indicator dots, six inflated page views and the
 * pager adapter that serves them. bindPages must run only once per pager, because it appends dots
 * and registers a listener each time; FeedWelcomeCardHolder.setupPager guards this. The page
 * fields are read by WelcomePagerAdapter. currentPage is shared with WelcomePageChangeListener,
 * which updates it as pages change.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.tk.DensityUtils;
import com.vbulletin.build_890.R;

final class WelcomePagesBinder
{
    final FeedWelcomeCardHolder holder;
    private ViewPager viewPager;
    /**
     * Package-visible so WelcomePagerAdapter can attach these views. They stay null until
     * bindPages fills them.
     */
    View                         page1,page2,page3,page4,page5,page6;
    LinearLayout                 pageIndicator;
    /**
     * Index of the dot now enabled. It starts at 0 to match the first dot that bindPages enables.
     */
    int                          currentPage;
    
    public WelcomePagesBinder(FeedWelcomeCardHolder holder,ViewPager viewPager,LinearLayout pageIndicator){
        this.holder = holder;
        this.currentPage = 0;
        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
    }
 
    /**
     * The page is inflated against the pager only for its layout params, with attach set to false,
     * because the adapter adds it to the container later. Positions 0 to 5 each pick a title, body
     * and image. Any other position keeps the empty strings and image id 0.
     */
    private View createPageView(int position){
        View pageView = LayoutInflater.from(holder.context).inflate(R.layout.welcomcard_itemview, viewPager, false);
        ImageView pageImage = (ImageView)pageView.findViewById(R.id.welcomecard_itemview_iamgeview);
        TextView  titleText = (TextView)pageView.findViewById(R.id.welcomecard_itemview_titletext);
        TextView  contentText = (TextView)pageView.findViewById(R.id.welcomecard_itemview_contenttext);
        String pageTitle = "";
        String pageContent = "";
        int     pageImageId = 0;
        switch (position)
        {
            case 0:
                pageTitle = holder.context.getString(R.string.menu_search);
                pageContent = holder.context.getString(R.string.feedwelcomecard_page1_content);
                pageImageId = R.drawable.feed_welcomecard_page1;
                break;

            case 1:
                pageTitle = holder.context.getString(R.string.feedwelcomecard_page2_title);
                pageContent = holder.context.getString(R.string.feedwelcomecard_page2_content);
                pageImageId = R.drawable.feed_welcomecard_page2;
                break;
                
            case 2:
                pageTitle = holder.context.getString(R.string.feed);
                pageContent = holder.context.getString(R.string.feedwelcomecard_page3_content);
                pageImageId = R.drawable.feed_welcomecard_page3;
                break;
                
            case 3:
                pageTitle = holder.context.getString(R.string.home);
                pageContent = holder.context.getString(R.string.feedwelcomecard_page4_content);
                pageImageId = R.drawable.feed_welcomecard_page4;
                break;
                
            case 4:
                pageTitle = holder.context.getString(R.string.inbox);
                pageContent = holder.context.getString(R.string.feedwelcomecard_page5_content);
                pageImageId = R.drawable.feed_welcomecard_page5;
                break;
                
            case 5:
                pageTitle = holder.context.getString(R.string.notifications);
                pageContent = holder.context.getString(R.string.feedwelcomecard_page6_content);
                pageImageId = R.drawable.feed_welcomecard_page6;
                break;
  
            default:
                break;
        }
        titleText.setText(pageTitle);
        contentText.setText(pageContent);
        pageImage.setImageResource(pageImageId);
        return pageView;
    }
    
    public final void bindPages(){
        
        // Registered on every call, which is one reason this method must run only once per pager.
        viewPager.addOnPageChangeListener(new WelcomePageChangeListener(this));
        // Must stay equal to the adapter's count of six, since the listener reaches dots by page
        // index.
        int pageCount = 6;
        for(int i = 0;i < pageCount; i++){
            ImageView pakPoint = new ImageView(holder.context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dpToPx(holder.context, 5.0F);
            params.leftMargin = DensityUtils.dpToPx(holder.context, 5.0F);
            pakPoint.setLayoutParams(params);
            // Every dot starts disabled. The selector background changes the dot's look by enabled
            // state, which the page-change listener toggles.
            pakPoint.setBackgroundResource(R.drawable.welcome_page_selector);
            pakPoint.setEnabled(false);
            pageIndicator.addView(pakPoint);
        }
        // Lights the first dot to agree with currentPage starting at 0.
        pageIndicator.getChildAt(0).setEnabled(true);
        page1 = createPageView(0);
        page2 = createPageView(1);
        page3 = createPageView(2);
        page4 = createPageView(3);
        page5 = createPageView(4);
        page6 = createPageView(5);
        // With a limit of 1, only the pages next to the current one stay attached. Other pages are
        // removed through destroyItem and later re-added from the stored fields.
        viewPager.setOffscreenPageLimit(1);
        // The adapter is set last because instantiateItem reads the page fields, which would still
        // be null before the createPageView calls above.
        viewPager.setAdapter(new WelcomePagerAdapter(this));
    }
}
