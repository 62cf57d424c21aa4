/*
 * Looks up the header's title and subtitle views once per inflated view and fixes their text
 * sizes, keeping a link back to the owning adapter.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class PrefixViewHolder {
    final PrefixAdapter adapter;

    PrefixViewHolder(PrefixAdapter prefixAdapter, View convertView) {
        this.adapter = prefixAdapter;
        this.titleView = (TextView) convertView.findViewById(R.id.newtopic_actionbar_title);
        this.subtitleView = (TextView) convertView.findViewById(R.id.newtopic_actionbar_subtitle);
        // These sizes are in scaled pixels, the unit setTextSize uses by default.
        this.titleView.setTextSize(16f);
        this.subtitleView.setTextSize(13f);
    }

    TextView titleView;
    TextView subtitleView;
}
