/*
 * Holds one action-dialog row's label and icon, found once, plus the adapter that created it, so
 * MoreActionAdapter.getView can reuse recycled rows through the view tag.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class MoreActionHolder {
    final MoreActionAdapter adapter;
    TextView label;
    ImageView icon;

    MoreActionHolder(MoreActionAdapter adapter, View view) {
        this.adapter = adapter;
        label = (TextView) view.findViewById(R.id.item_name);
        icon = (ImageView) view.findViewById(R.id.item_icon);
    }
}
