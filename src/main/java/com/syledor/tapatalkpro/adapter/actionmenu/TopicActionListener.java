/*
 * Receives card actions from TopicFeedAdapter along with the acted-on item and its position.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface TopicActionListener {
    void onCardAction(CardActionName actionName, Object object, int position);
}
