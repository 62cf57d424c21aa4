package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.view.View;

/**
 * The VIP mark next to a member's name: hidden until the member's VIP status is known.
 */
public final class VipBadgeHelper {

    private VipBadgeHelper() {
    }

    public static void setupVipIcon(Activity activity, View vipIcon) {
        vipIcon.setVisibility(View.GONE);
    }
}
