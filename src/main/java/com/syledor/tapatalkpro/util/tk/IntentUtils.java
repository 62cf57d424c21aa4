/*
 * Reports whether any activity on the device can handle an intent, by asking the PackageManager
 * for matching activities with no flags.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.content.Intent;

public final class IntentUtils {
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent , 0).size() > 0;
    }
}
