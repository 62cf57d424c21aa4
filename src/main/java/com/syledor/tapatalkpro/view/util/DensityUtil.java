package com.syledor.tapatalkpro.view.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtil {

    // the passed value is scaled by the screen density
    public static int getScaledDensityValue(Context context, float value) {
        // At density 1.5 a value of 10 returns round(15.0) = 15.
        float defaultValue = value;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        defaultValue = metrics.density * defaultValue;
        return Math.round(defaultValue);
    }
}
