/*
 * applyFont loads the typeface on its first call and keeps it in a static field; later calls
 * return that same Typeface whatever context they pass.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text font, read once from its assets (fonts/DejaVuSans.ttf) and then kept for every
 * text view that asks for it.
 */
public final class FontUtil {

    private static Typeface font;

    private FontUtil() {
    }

    public static Typeface applyFont(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return font;
    }
}
