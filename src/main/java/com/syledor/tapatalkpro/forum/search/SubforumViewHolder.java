/*
 * Caches the name and parent-forum views of a forum row, so getView can rebind a recycled row
 * without looking them up again.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class SubforumViewHolder {
    public TtfTypeTextView titleView;
    public TtfTypeTextView descView;
    final ForumSearchAdapter adapter;

    private SubforumViewHolder(ForumSearchAdapter adapter) {
        this.adapter = adapter;
    }

    SubforumViewHolder(ForumSearchAdapter adapter, byte marker) {
        this(adapter);
    }
}
