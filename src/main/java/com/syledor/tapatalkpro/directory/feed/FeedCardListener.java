package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.activity.directory.ics.ConversationSyncTask;

/**
 * The feed screen as its cards see it: a card reports what was tapped with the item it shows, and
 * a card that scrolls sideways turns the pull-to-refresh off while it is dragged.
 */
public interface FeedCardListener extends ConversationSyncTask {
    void onCardAction(CardActionName cardActionName, Object data, int position);
}
