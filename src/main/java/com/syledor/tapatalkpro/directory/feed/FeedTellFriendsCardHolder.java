/*
 * Holder for the tell-friends feed card. It looks up its views and wires two taps to the shared
 * CardActionListener. The close icon reports the find-friend more action, and the confirm area
 * reports the find-friend get-started action. Each listener resolves this holder's adapter
 * position at the moment of the tap. The holder has no bind method, so the card's text comes only
 * from its layout.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vbulletin.build_890.R;

public final class FeedTellFriendsCardHolder extends RecyclerView.ViewHolder
{
    //View 
    private  ImageView         closeButton;
    private  TextView          cardTitle;
    private  TextView          cardContent;
    private  RelativeLayout    confirmButton;
    
	public FeedTellFriendsCardHolder(View cardView,CardActionListener listener) {
		super(cardView);
        
        closeButton = (ImageView)cardView.findViewById(R.id.feed_tell_friends_cardview_close);
        cardTitle   = (TextView)cardView.findViewById(R.id.feed_tell_friends_cardview_title);
        cardContent = (TextView)cardView.findViewById(R.id.feed_tell_friends_cardview_content);
        confirmButton = (RelativeLayout)cardView.findViewById(R.id.feed_confirm_profileinfo_button_text);
        
        //Listener
        closeButton.setOnClickListener(new FeedTellFriendsMoreListener(this,listener));
        // The confirm target is a RelativeLayout, so a tap anywhere in that area starts the
        // action, not only on its text.
        confirmButton.setOnClickListener(new FeedTellFriendsStartListener(this,listener));
	}

}
