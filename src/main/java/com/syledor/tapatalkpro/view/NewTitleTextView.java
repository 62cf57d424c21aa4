/*
 * Passes a default style of 0 to TtfTypeTextView and then sets its typeface type, so every
 * inflated title starts the same.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A card's title in the medium typeface, as layouts inflate it.
 */
public class NewTitleTextView extends TtfTypeTextView {

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Type 1 is the medium typeface.
        setTtfType(1);
    }
}
