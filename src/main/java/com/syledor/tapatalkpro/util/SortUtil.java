/*
 * Sorts any list of Followable items in place by their list order.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.Followable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts followed items in the user's order.
 */
public final class SortUtil {

    private SortUtil() {
    }

    /** Lowest rank first; items of equal rank keep their relative order. */
    public static void sortByListOrder(List<? extends Followable> items) {
        Collections.sort(items, new Comparator<Followable>() {
            @Override
            public int compare(Followable a, Followable b) {
                // Integer.compare is used instead of subtraction, so ranks near Integer.MIN_VALUE
                // or MAX_VALUE still sort correctly. The list has to be modifiable, because
                // Collections.sort rewrites it.
                return Integer.compare(a.getListOrder(), b.getListOrder());
            }
        });
    }
}
