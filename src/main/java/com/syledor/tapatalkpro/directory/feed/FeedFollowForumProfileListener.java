/*
 * Click listener for the user-info area of the follow-forum card. It sends the open-public-profile
 * action, with the holder's adapter position at the moment of the tap, to the card's
 * CardActionListener.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class FeedFollowForumProfileListener implements View.OnClickListener
{
    final FeedFollowForumCardHolder host;
    final CardActionListener        callback;

    FeedFollowForumProfileListener(FeedFollowForumCardHolder host, CardActionListener callback){
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        // The position is looked up per tap, so it follows the card when rows move.
        StringUtil.dispatchCardAction(callback, host.getAdapterPosition(), CardActionName.FeedFollowForumCard_OpenPublicProfileAction);        
    }

}
