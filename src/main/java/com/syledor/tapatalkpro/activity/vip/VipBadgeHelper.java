package com.syledor.tapatalkpro.activity.vip;

import android.content.Context;
import android.widget.ImageView;

import com.vbulletin.build_890.R;

/**
 * The badge beside the name of a paid (VIP) member. It is only shown; it unlocks nothing.
 */
public final class VipBadgeHelper {

    private VipBadgeHelper() {
    }

    public static void showBadge(Context context, ImageView badge) {
        badge.setImageResource(R.drawable.vip_badge);
    }
}
