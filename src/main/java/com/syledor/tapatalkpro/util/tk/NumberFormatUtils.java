/*
 * Formats an int with Chinese-locale grouping whatever the device locale, so 1234567 becomes
 * "1,234,567".
 */
package com.syledor.tapatalkpro.util.tk;

import java.text.NumberFormat;
import java.util.Locale;

public final class NumberFormatUtils {
    public static String formatInteger(int number) {
        return NumberFormat.getIntegerInstance(Locale.CHINA).format(number);
    }
}
