/*
 * Binds an interest tag's display name and picture to one row. The click listener is set once in
 * the constructor and reads the holder's adapter position only at tap time, so the reported index
 * follows the row if the list changes after binding.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

/**
 * One interest of the feed's explore card (layout_explore_category): its picture and name. A tap
 * tells the card's listener the interest's position in the card's list.
 */
public class ExploreCategoryViewHolder extends RecyclerView.ViewHolder {

    private final ImageView iconView;
    private final TextView nameView;

    public ExploreCategoryViewHolder(View itemView, final CardActionListener listener) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.explore_category_icon);
        nameView = (TextView) itemView.findViewById(R.id.explore_category_name);
        // There is one listener per holder, made once. The position is not captured here because
        // the same holder is rebound to other tags.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedRecommendCategoryCard_ItemClickAction);
            }
        });
    }

    public void bind(InterestTag tag) {
        nameView.setText(tag.getTagDisplay());
        // The picture loads through ImageLoader with the row view's own context, so the holder
        // keeps no activity reference.
        ImageLoader.loadImage(itemView.getContext(), tag.getImgUrl(), iconView, R.drawable.feed_trend_default_icon);
    }
}
