package com.syledor.tapatalkpro.activity.vip;

import android.content.Context;
import android.widget.ImageView;

import com.vbulletin.build_890.R;

/**
 * The badge shown beside a VIP (paying) user's name.
 */
public final class VipBadgeHelper {

    private VipBadgeHelper() {
    }

    /** Puts the VIP badge in the view; whether it shows is the caller's. */
    public static void initBadge(Context context, ImageView view) {
        view.setImageResource(R.drawable.ic_vip);
    }
}
