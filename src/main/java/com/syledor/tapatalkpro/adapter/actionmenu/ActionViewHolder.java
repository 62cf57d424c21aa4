/*
 * Caches the row TextView of an upload action menu item together with the adapter that created it.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.widget.TextView;

final class ActionViewHolder {
    final UploadActionAdapter owner;

    ActionViewHolder(UploadActionAdapter uploadActionAdapter,
            TextView textView) {
        this.owner = uploadActionAdapter;
        this.textView = textView;
    }

    TextView textView;
}
