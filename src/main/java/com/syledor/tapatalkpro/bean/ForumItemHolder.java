/*
 * Package-private with no logic of its own: only code in this package can reach it, and that code
 * fills and reads the fields directly.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one forum row (ics_forum_item), kept in the row's tag so a recycled row is bound
 * without looking them up again.
 */
class ForumItemHolder {
    RelativeLayout layout;
    ImageView iconView;
    TextView titleView;
    ImageView notificationFlag;
    ImageView divider;
}
