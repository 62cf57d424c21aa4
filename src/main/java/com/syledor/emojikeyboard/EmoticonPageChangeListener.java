/*
 * Names ViewPager's page-change callback in this package and adds no methods.
 */
package com.syledor.emojikeyboard;

import android.support.v4.view.ViewPager;

public interface EmoticonPageChangeListener extends ViewPager.OnPageChangeListener {
}
