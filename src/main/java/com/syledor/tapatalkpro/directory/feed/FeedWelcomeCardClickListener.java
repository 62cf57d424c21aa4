/*
 * Click listener for the welcome card's close icon. It sends the welcome-card more action, with
 * the holder's adapter position at the moment of the tap, to the CardActionListener.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class FeedWelcomeCardClickListener implements View.OnClickListener
{
    final FeedWelcomeCardHolder host;
    final CardActionListener callback;
    
    FeedWelcomeCardClickListener(FeedWelcomeCardHolder holder,CardActionListener listener){
        this.host = holder;
        this.callback = listener;
    }
    
    @Override
    public final void onClick(View view)
    {
        // The position is read when tapped, not fixed when the listener is created.
        StringUtil.dispatchCardAction(callback, host.getAdapterPosition(), CardActionName.FeedWelcomeCard_MoreAction);
    }

}
