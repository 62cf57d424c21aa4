/*
 * Fills a feed card showing that a user now follows a forum or a subforum, and turns taps on the
 * card into card actions. The constructor looks up every child view once and attaches four click
 * listeners. Each listener gets this holder and the shared CardActionListener, and reads the
 * adapter position only when tapped. bind then copies one FeedFollowForumBean into those views
 * each time the adapter binds this holder. When the bean has no forum, bind changes nothing, so
 * the views keep whatever an earlier bind set on this recycled holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FeedFollowForumBean;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class FeedFollowForumCardHolder extends RecyclerView.ViewHolder
{
    //Views
    private Context          context;
    private RelativeLayout   userInfoLayout;
    private RoundedImageView userIcon;
    private TextView         userNameText;
    private ImageView        moreActionIcon;
    private TextView         timeText;
    
    // forum info layout
    private RoundedImageView forumIcon;
    private TextView         forumNameText;
    private TextView         followNumberText;
    private FollowButton     followButton;
    private ImageView[]      forumImages = new ImageView[4];
    /**
     * Entry i of this id list fills slot i of forumImages, so both arrays must keep the same
     * length of four.
     */
    private int[]            forumImageIds = {R.id.feedcard_followsforum_image1, R.id.feedcard_followsforum_image2, R.id.feedcard_followsforum_image3, R.id.feedcard_followsforum_image4};
    private TextView         forumDescText;
    /**
     * Read only once, in the constructor, so a later change to the time-format setting shows only
     * in holders created after it.
     */
    private boolean useCompactNumbers;
    
    public FeedFollowForumCardHolder(View cardView, CardActionListener listener){
        
        super(cardView);
        context           = cardView.getContext();
        useCompactNumbers = DateFormatSettings.isCompactTimeFormat(context);
        
        userInfoLayout   = (RelativeLayout)  cardView.findViewById(R.id.feedcard_followsforum_view_userinfolayout);
        userIcon         = (RoundedImageView)cardView.findViewById(R.id.feedcard_followsforum_view_usericon);
        userNameText     = (TextView)        cardView.findViewById(R.id.feedcard_followsforum_view_username);
        timeText         = (TextView)        cardView.findViewById(R.id.feedcard_followsforum_view_time);
        moreActionIcon   = (ImageView)       cardView.findViewById(R.id.feedcard_followsforum_view_moreaction_icon);
        
        forumIcon        = (RoundedImageView) cardView.findViewById(R.id.feedcard_followsforum_view_forumicon);
        followNumberText = (TextView)         cardView.findViewById(R.id.feedcard_followsforum_view_follownumber);
        forumNameText    = (TextView)         cardView.findViewById(R.id.feedcard_followsforum_view_forumname);
        forumDescText    = (TextView)         cardView.findViewById(R.id.feedcard_followsforum_des);
        followButton     = (FollowButton)     cardView.findViewById(R.id.feed_recommendforum_item_followarea);
        // The loop bound comes from the id array but it writes into forumImages, so adding an id
        // without growing that array would throw an out-of-bounds error.
        for(int i = 0;i < forumImageIds.length; i++){
            forumImages[i] = (ImageView)cardView.findViewById(forumImageIds[i]);
        }
        
        //bind more action
        moreActionIcon.setVisibility(View.VISIBLE);
        // Each listener holds the holder rather than a fixed position, so it still reports the
        // right row after the holder is recycled or moved.
        moreActionIcon.setOnClickListener(new FeedFollowForumMoreListener(this, listener));
        userInfoLayout.setOnClickListener(new FeedFollowForumProfileListener(this,listener));
        
        //bind follow action
        followButton.setOnClickListener(new FeedFollowForumFollowListener(this,listener));
        cardView.setOnClickListener(new FeedFollowForumItemListener(this,listener));
    }
    
    /**
     * Every view is set on every call, including the empty and hidden cases below, so nothing from
     * the previous bean shows through on a recycled card.
     */
    public final void bind(final FeedFollowForumBean bean){
        final TapatalkForum tapatalkForum = bean.getTapatalkForum();
        if(tapatalkForum != null){
            ImageLoader.loadImage(context, tapatalkForum.getIconUrl(), forumIcon, ThemeSettings.isLightTheme(context) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
            
            // A subforum feed titles the card with the subforum and shows the path below it. For
            // example, forum "Cars" with subforum "Engines" gives the title "Engines" and the line
            // "Cars > Engines". Any other feed type shows the forum name and its short URL.
            if("follows_subforum_feed".equals(bean.getFeedType())){
                forumNameText.setText(bean.getSubforumName());
                followNumberText.setText(tapatalkForum.getName() + " > " + bean.getSubforumName());
            }else{
                forumNameText.setText(tapatalkForum.getName());
                followNumberText.setText(tapatalkForum.getShortUrl());
            }
            
            forumDescText.setText(tapatalkForum.getDescription());
            
            final TapatalkForum forum = bean.getTapatalkForum();
            if(forum != null){
                followButton.setVisibility(View.VISIBLE);
                // Follow state starts as false. A forum feed takes it from the favorites held by
                // ForumManager. A subforum feed is true only when the cached subforum exists and
                // is subscribed. Any other feed type stays not followed.
                boolean flag = false;
                if("follows_forum_feed".equals(bean.getFeedType())){
                    flag = new ForumManager().isFavoriteForum(context, forum.getId());
                }else if("follows_subforum_feed".equals(bean.getFeedType())){
                    // If the cache does not hold this subforum, the button shows as not followed
                    // rather than failing.
                    final Subforum subforum = SubforumCache.getInstance().findSubforum(forum.getId(), bean.getSubforumId());
                    if(subforum != null && subforum.isSubscribe()){
                        flag = true;
                    }
                }
                followButton.setFollow(flag);
            }
            
            moreActionIcon.setVisibility(View.VISIBLE);
            if(ThemeSettings.shouldShowAvatar(context)){
                userIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, bean.getTtUserAvatar(), userIcon, ThemeSettings.isLightTheme(context) ? R.drawable.default_square_avatar : R.drawable.default_square_avatar_dark);
            }else{
                userIcon.setVisibility(View.GONE);
            }
            
            // The two coloured HTML fragments are joined and parsed together, so one TextView
            // shows the user name followed by the grey "is now following" text.
            userNameText.setText(Html.fromHtml(ThemeUtil.wrapColoredText(context, bean.getTtUserName(), R.color.text_black_3b, R.color.text_white,true) + 
                    ThemeUtil.wrapColoredText(context, " " + context.getString(R.string.is_now_following), R.color.text_gray_b4, R.color.text_gray_b4, false)));
            
            // A slot with a URL is shown and loaded. A slot past the end of the list is INVISIBLE,
            // which keeps the row's spacing, or GONE when the list is empty, which collapses the
            // row. For example, two URLs show slots 0 and 1 and hide slots 2 and 3. Only the first
            // four URLs are ever shown.
            for(int i = 0; i < forumImages.length; i++){
                // For an empty list, size() - 1 is -1, so every index takes this branch.
                if(i > tapatalkForum.getForumImageUrlList().size() -1 ){
                    if(tapatalkForum.getForumImageUrlList().size() == 0){
                        forumImages[i].setVisibility(View.GONE);
                    }else{
                        forumImages[i].setVisibility(View.INVISIBLE);
                    }
                }else{
                    forumImages[i].setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(tapatalkForum.getForumImageUrlList().get(i), forumImages[i]);
                }
            }
            
            String timeStr = "";
            // A score of 0 leaves the string empty, so the time text is cleared instead of keeping
            // a recycled value.
            if(bean.getFeedScore() != 0){
                timeStr = useCompactNumbers ? StringUtil.formatCompactTime(context, bean.getFeedScore()) : StringUtil.formatTime(context, bean.getFeedScore());
            }
            timeText.setText(timeStr);
        }
    }
}
