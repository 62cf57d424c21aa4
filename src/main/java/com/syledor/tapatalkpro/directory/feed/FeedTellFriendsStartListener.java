/*
 * Click listener for the tell-friends card's confirm area. It sends the find-friend get-started
 * action, with the holder's current adapter position, to the CardActionListener.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class FeedTellFriendsStartListener implements View.OnClickListener
{
    final FeedTellFriendsCardHolder host;
    final CardActionListener        callback;

    FeedTellFriendsStartListener(FeedTellFriendsCardHolder host, CardActionListener callback){
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        // The position comes from the holder per tap, so it stays right after rows shift.
        StringUtil.dispatchCardAction(callback, host.getAdapterPosition(), CardActionName.FindFriendCard_GetStartAction);
    }

}
