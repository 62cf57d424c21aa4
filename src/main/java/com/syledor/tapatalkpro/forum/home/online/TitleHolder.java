/*
 * Holds a who's-online title row's text view, so recycled title rows skip the lookup.
 */
package com.syledor.tapatalkpro.forum.home.online;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class TitleHolder {
    final OnlineUsersAdapter adapter;
    public TtfTypeTextView titleView;
    public TitleHolder(OnlineUsersAdapter onlineUsersAdapter) {
        this.adapter = onlineUsersAdapter;
    }
}
