/*
 * Row view holder that keeps the label TextView and owning adapter in each row's tag.
 */
package com.syledor.tapatalkpro.directory.account;

import android.widget.TextView;

final class MenuItemHolder {
    final ItemMenuAdapter adapter;
    TextView label;

    MenuItemHolder(ItemMenuAdapter itemMenuAdapter, TextView v) {
        this.adapter = itemMenuAdapter;
        this.label = v;
    }
}
