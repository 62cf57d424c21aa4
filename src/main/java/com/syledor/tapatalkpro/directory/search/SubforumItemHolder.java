/*
 * Looks up a subforum row's two text views once from the row's root view, and keeps all three for
 * whoever fills them.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * One subforum row of a forum card: the subforum's name and the name of the forum above it.
 */
final class SubforumItemHolder {
    final View rootView;
    final TextView nameView;
    final TextView parentNameView;

    SubforumItemHolder(View rootView) {
        this.rootView = rootView;
        this.nameView = (TextView) rootView.findViewById(R.id.subforum_name);
        this.parentNameView = (TextView) rootView.findViewById(R.id.subforum_parent_name);
    }
}
