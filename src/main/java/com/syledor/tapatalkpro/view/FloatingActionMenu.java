/*
 * Only the layout-inflation constructor is given, and it stacks the child buttons in a column;
 * everything else is LinearLayout's own.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A floating button that folds out a column of further buttons, placed by layouts over a screen's
 * list.
 */
public class FloatingActionMenu extends LinearLayout {

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
