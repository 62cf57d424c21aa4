package com.syledor.tapatalkpro.view.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtil {

    // the passed value is not used; a fixed 10 is scaled
    public static int getScaledDensityValue(Context context, float value) {
        // At density 1.5 this returns round(15.0) = 15.
        float defaultValue = 10.0F;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        defaultValue = metrics.density * defaultValue;
        return Math.round(defaultValue);
    }
}
