/*
 * Passes a tap on the subforum card's more-action icon to the card's action listener. It sends the
 * holder's adapter position and the more-action name through StringUtil.dispatchCardAction.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class MoreActionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        StringUtil.dispatchCardAction(listener, holder.getAdapterPosition(), CardActionName.ForumFeedRecommendSubforumCard_MoreAction);
    }

    MoreActionClickListener(SubforumCardViewHolder holder, CardActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    final SubforumCardViewHolder holder;
    final CardActionListener listener;
}
