/*
 * Shows one recommended forum as a card: its icon, name, description, short URL, follow state and
 * up to three images. The constructor sets layout visibility from the view type the adapter
 * computed, and colors from the card holder's personalized flag. It wires the card, the follow
 * button and the remove area to listeners that look up this holder's adapter position when tapped.
 * bindForum fills in the content each time the holder is reused.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.vbulletin.build_890.R;

public final class RecommendForumViewHolder extends RecyclerView.ViewHolder {

    private CardView cardView;
    private RoundedImageView forumIcon;
    private TextView forumName;
    private TextView forumDescription;
    private TextView followCount;
    private FollowButton followButton;
    private RelativeLayout imageArea;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    /**
     * Color resource id used as the placeholder while images load, picked once in the constructor
     * from the personalized flag.
     */
    private int backgroundColor;
    private RelativeLayout removeArea;

    public final void bindForum(TapatalkForum forum) {
        ImageLoader.loadImage(feed.host, forum.getIconUrl(), forumIcon, feed.defaultIconRes);
        forumName.setText(forum.getName());
        forumDescription.setText(forum.getDescription());

        // The follow state comes from the local favorite-forum store keyed by forum id, not from
        // the forum object.
        ForumManager forumManager = new ForumManager();
        if (forumManager.isFavoriteForum(feed.host, forum.getId())) {
            followButton.setFollow(true);
        } else {
            followButton.setFollow(false);
        }

        // The view named for the follow count is filled with the forum's short URL.
        followCount.setText(forum.getShortUrl());

        // The constructor already fixed which slots are visible from this same list size, via the
        // view type, so each slot loads only when its URL exists.
        if(forum.getForumImageUrlList().size() > 0){
            ImageLoader.loadImage(feed.host, forum.getForumImageUrlList().get(0), image1, backgroundColor);
        }
        if (forum.getForumImageUrlList().size() > 1) {
            ImageLoader.loadImage(feed.host, forum.getForumImageUrlList().get(1), image2, backgroundColor);
        }
        if (forum.getForumImageUrlList().size() > 2) {
            ImageLoader.loadImage(feed.host, forum.getForumImageUrlList().get(2), image3, backgroundColor);
        }
    }

    /**
     * imageListSize is the adapter's view type. 0 hides the image area, 1 and 2 show that many
     * slots, and any other value shows all three.
     */
    public RecommendForumViewHolder(RecommendForumCardViewHolder feed, View itemView, int imageListSize) {
        super(itemView);
        this.feed = feed;

        cardView = (CardView) itemView.findViewById(R.id.feed_recommendforum_item_cardview_layout);
        forumIcon = (RoundedImageView) itemView.findViewById(R.id.feed_recommendforum_item_forumicon);
        forumName = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumname);
        followCount = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forum_follownumber);
        forumDescription = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumdes);
        followButton = (FollowButton) itemView.findViewById(R.id.follow_icon);
        backgroundColor = feed.personalized ? R.color.background_topic_img_l : R.color.background_topic_img_d;

        removeArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_remove_area);

        imageArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_imagearea);
        image1 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image1);
        image2 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image2);
        image3 = (ImageView) itemView.findViewById(R.id.feed_recommendforum_image3);
        if (imageListSize == 0) {
            imageArea.setVisibility(View.GONE);
        } else {
            imageArea.setVisibility(View.VISIBLE);
            if (imageListSize == 1) {
                image1.setVisibility(View.VISIBLE);
            } else if (imageListSize == 2) {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
            } else {
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                image3.setVisibility(View.VISIBLE);
            }
        }

        // Personalized cards get a white background with dark text, and the others a dark gray
        // background with white text. These colors are set once per holder and are not reset in
        // bindForum.
        if (feed.personalized) {
            cardView.setCardBackgroundColor(feed.host.getResources().getColor(R.color.background_white_l));
            forumName.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_black));
            followCount.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_gray_a8));
            forumDescription.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_gray_6e));
        } else {
            cardView.setCardBackgroundColor(feed.host.getResources().getColor(R.color.background_gray_2c));
            forumName.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
            followCount.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
            forumDescription.setTextColor(TapatalkApp.getInstance().getApplicationContext().getResources().getColor(R.color.text_white));
        }

        // Each listener gets this holder and reads its adapter position only at tap time, so
        // recycled holders act on the forum they currently show.
        cardView.setOnClickListener(new ForumClickListener(this, feed));
        followButton.setOnClickListener(new FollowClickListener(this, feed));
        removeArea.setOnClickListener(new RemoveClickListener(this, feed));
    }

    final RecommendForumCardViewHolder feed;
}
