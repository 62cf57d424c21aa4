/*
 * Callbacks for actions on forum list cards: a named card action at a position, a generic item
 * action, and a subforum action.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

interface CardActionListener {
    void onCardAction(CardActionName cardActionName, Object subforum, int position);
    void onItemAction(Object param);
    void onSubforumAction(Subforum subchild);
}
