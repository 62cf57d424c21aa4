/*
 * Quote span whose indent is a text width measured once with the TextView's paint, from the first
 * four characters of the first line, or from a fixed four-letter sample when that line has four or
 * fewer.
 */
package com.syledor.tapatalkpro.ui;

import android.support.annotation.ColorInt;
import android.text.style.QuoteSpan;
import android.widget.TextView;

public class IndentQuoteSpan extends QuoteSpan {

    private int indentWidth;

    public IndentQuoteSpan(@ColorInt int color, TextView textView, CharSequence firstLine) {
        // Passes 0 as the stripe color, which is fully transparent as an ARGB int.
        super(0);
        CharSequence temp = "ABCD";
        if (firstLine.length() > 4) {
            temp = firstLine.subSequence(0, 4);
        }
        indentWidth = (int) textView.getPaint().measureText(temp, 0, temp.length());
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return indentWidth;
    }
}
