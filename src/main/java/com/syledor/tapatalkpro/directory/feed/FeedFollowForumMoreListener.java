/*
 * Click listener for the follow-forum card's more-actions icon. It sends the more action, with the
 * holder's current adapter position, to the CardActionListener passed in by the holder.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class FeedFollowForumMoreListener implements View.OnClickListener
{
    final FeedFollowForumCardHolder host;
    final CardActionListener        callback;

    FeedFollowForumMoreListener(FeedFollowForumCardHolder host, CardActionListener callback){
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        // The position is read when tapped, not when the listener is built.
        StringUtil.dispatchCardAction(callback, host.getAdapterPosition(), CardActionName.FeedFollowForumCard_MoreAction);        
    }

}
