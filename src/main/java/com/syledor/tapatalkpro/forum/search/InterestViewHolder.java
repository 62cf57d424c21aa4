/*
 * Holds the icon, name and arrow views of a keyword row; they are filled once when the adapter
 * inflates the row and reused through the view's tag on later binds.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class InterestViewHolder {
    public ImageView arrowView;
    public ImageView iconView;
    public TtfTypeTextView nameView;
    final ForumSearchAdapter adapter;

    private InterestViewHolder(ForumSearchAdapter adapter) {
        this.adapter = adapter;
    }

    InterestViewHolder(ForumSearchAdapter adapter, byte marker) {
        this(adapter);
    }
}
