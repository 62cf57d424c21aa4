/*
 * Holder for the welcome card, a paged intro with a dot indicator and a close icon. The
 * constructor finds the views, sets the upper-cased heading and wires the close tap. The pages
 * themselves are built lazily by setupPager, which hands this holder, the pager and the indicator
 * to WelcomePagesBinder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vbulletin.build_890.R;

public final class FeedWelcomeCardHolder extends RecyclerView.ViewHolder
{
    //View
    Context     context;
    private ViewPager viewPager;
    private LinearLayout pageIndicator;
    private ImageView   closeButton;
    private TextView    titleText;
    
    public FeedWelcomeCardHolder(View cardView,CardActionListener listener){
        
        super(cardView);
        context = cardView.getContext();
        viewPager = (ViewPager)cardView.findViewById(R.id.feed_welcomecard_viewpager);
        closeButton = (ImageView)cardView.findViewById(R.id.feed_welcomecard_close);
        pageIndicator = (LinearLayout)cardView.findViewById(R.id.feed_welcomecard_pagepintview);
        titleText = (TextView)cardView.findViewById(R.id.feed_welcomecard_headtext);
        titleText.setText(context.getString(R.string.welcome_to_tapatalk).toUpperCase());
        
        //click listener
        closeButton.setOnClickListener(new FeedWelcomeCardClickListener(this, listener));

    }
    
    public final void setupPager(){
        
        // Building pages only while the pager has no adapter makes repeated binds of a recycled
        // holder harmless. Without this check each call would add six more indicator dots and
        // another page-change listener.
        if(viewPager.getAdapter() == null){
            WelcomePagesBinder binder = new WelcomePagesBinder(this,viewPager,pageIndicator);
            binder.bindPages();
        }
    }
}
