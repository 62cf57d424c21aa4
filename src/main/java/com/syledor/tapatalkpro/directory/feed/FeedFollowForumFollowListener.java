/*
 * Click listener for the follow button on the follow-forum card. It sends the follow action, with
 * the holder's adapter position at the moment of the tap, to the card's CardActionListener.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class FeedFollowForumFollowListener implements View.OnClickListener
{
    final FeedFollowForumCardHolder host;
    final CardActionListener        callback;

    FeedFollowForumFollowListener(FeedFollowForumCardHolder host, CardActionListener callback){
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        // The position is read at tap time, so it matches the card's current row.
        StringUtil.dispatchCardAction(callback, host.getAdapterPosition(), CardActionName.FeedFollowForumCard_FollowAction);                
    }

}
