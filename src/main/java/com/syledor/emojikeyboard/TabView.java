package com.syledor.emojikeyboard;

import android.content.Context;
import android.widget.TextView;

/**
 * Tab label whose width is capped by its indicator's maxTabWidth.
 */
final class TabView extends TextView {
    final TabPageIndicator indicator;
    int index;

    public TabView(TabPageIndicator tabPageIndicator, Context context) {
        super(context, null);
        this.indicator = tabPageIndicator;
    }

    public final int getTabIndex() {
        return this.index;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measure with an exact width when the tab is wider than the indicator allows
        if (this.indicator.maxTabWidth > 0 && getMeasuredWidth() > this.indicator.maxTabWidth) {
            // The second pass fixes the width at the cap. A cap of 0 or less disables it.
            super.onMeasure(MeasureSpec.makeMeasureSpec(this.indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
