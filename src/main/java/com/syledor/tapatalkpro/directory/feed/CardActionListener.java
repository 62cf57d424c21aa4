/*
 * Callback that receives a card action and the adapter position it came from.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface CardActionListener {
    void onCardAction(CardActionName cardActionName, int position);
}
