/*
 * Card asking the user to personalize, with a close icon and a customize button. The personalized
 * flag is fixed at construction and decides whether clicks are reported as ForumFeed or Feed
 * actions. Both buttons send through StringUtil.dispatchCardAction together with the holder's
 * position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

public final class PersonalizeCardViewHolder extends RecyclerView.ViewHolder {
    private ImageView closeIcon;
    private RelativeLayout customizeButton;

    public PersonalizeCardViewHolder(View itemView,
                                     final boolean personalized,
                                     final CardActionListener listener) {
        super(itemView);

        closeIcon = (ImageView) itemView.findViewById(R.id.card_close);
        customizeButton = (RelativeLayout) itemView.findViewById(R.id.btn_customize);

        // The close icon is forced visible here, whatever its state in the inflated layout.
        closeIcon.setVisibility(View.VISIBLE);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (personalized) {
                    // getAdapterPosition is read at click time, so the position follows the item
                    // if the list shifted after binding. It can be RecyclerView.NO_POSITION (-1)
                    // while a data change is pending.
                    StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedPersonalizeTapatalkCard_MoreAction);
                } else {
                    StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedPersonalizeTapatalkCard_MoreAction);
                }
            }
        });

        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (personalized) {
                    StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedPersonalizeTapatalkCard_PersonalizeAction);
                } else {
                    StringUtil.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedPersonalizeTapatalkCard_PersonalizeAction);
                }
            }
        });
    }
}
