/*
 * Static helpers that set the badge's image, remove its tap handler, and show an alert explaining
 * the badge, which has one button that only closes it.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.vbulletin.build_890.R;

/**
 * The badge beside the name of a paid (VIP) member. It is only shown; it unlocks nothing.
 */
public final class VipBadgeHelper {

    /**
     * Only static helpers are provided, so the class cannot be instantiated.
     */
    private VipBadgeHelper() {
    }

    public static void showBadge(Context context, ImageView badge) {
        badge.setImageResource(R.drawable.vip_badge);
    }

    /** The badge's place no longer shows a VIP badge: a tap on it explains nothing. */
    public static void unbindVipBadge(View badge) {
        badge.setOnClickListener(null);
    }

    /** What a member's VIP badge means, shown when it is tapped. */
    public static void showVipDialog(android.app.Activity activity, android.view.View badge) {
        // A null listener on the positive button just closes the dialog.
        new android.support.v7.app.AlertDialog.Builder(activity).setTitle(R.string.settings_vip)
                .setMessage(R.string.vip_badge_meaning).setPositiveButton(R.string.loginerrordialog_yes, null).show();
    }
}
