/*
 * Click listener for the whole follow-forum card. It sends the item-click action, with the
 * holder's adapter position at the moment of the tap, to the card's CardActionListener.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class FeedFollowForumItemListener implements View.OnClickListener
{
    final FeedFollowForumCardHolder host;
    final CardActionListener        callback;

    FeedFollowForumItemListener(FeedFollowForumCardHolder host, CardActionListener callback){
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        // The position is looked up per tap, so the listener needs no rebinding when rows shift.
        StringUtil.dispatchCardAction(callback, host.getAdapterPosition(), CardActionName.FeedFollowForumCard_ItemClickAction);                
    }

}
