/*
 * Builds a shape filled with one color, with rounded corners and an outline in a second color.
 */
package com.syledor.tapatalkpro.util.tk;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;

import com.vbulletin.build_890.R;

public final class DrawableUtils
{
    public static GradientDrawable createStrokedBackground(Activity activity, int color, int color2) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // The radius is a fixed 50 px, so a view no taller than 100 px gets fully rounded ends.
        gradientDrawable.setCornerRadius(50.0f);
        // The stroke width comes from a dimension resource, converted to pixels and cut to an int.
        // color2 colors the stroke and color fills the shape.
        gradientDrawable.setStroke((int)activity.getResources().getDimension(R.dimen.account_tab_bage_stroke_width), color2);
        return gradientDrawable;
    }
}
