/*
 * Receives a tapped row's data object and its adapter view type.
 */
package com.syledor.tapatalkpro.chat;

public interface ChatItemClickListener {

    void onItemClick(Object data, int itemType);

}
