package com.syledor.tapatalkpro.directory.inbox;

import android.widget.TextView;

final class ViewHolder {
    TextView title;
    final ForumMenuAdapter owner;

    private ViewHolder(final ForumMenuAdapter owner) {
        this.owner = owner;
    }

    ViewHolder(final ForumMenuAdapter owner, byte unused) {
        this(owner);
    }
}
