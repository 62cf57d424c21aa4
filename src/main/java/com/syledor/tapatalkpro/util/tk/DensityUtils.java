/*
 * Delegates to StringUtil.dpToPx, so its results, rounding included, match that method exactly.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Density-independent sizes in pixels for views built in code.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return StringUtil.dpToPx(context, dp);
    }
}
