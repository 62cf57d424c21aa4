/*
 * The line limit and end ellipsis are set after the superclass constructor, so they replace any
 * values it applied from the layout.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The opening words of a topic or article on a card: at most three lines, cut with an ellipsis.
 */
public class ShortContentView extends TtfTypeTextView {

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(3);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
