package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.vbulletin.build_890.R;

/**
 * Picks the themed variant of the app's styles and resources for the user's light or dark theme.
 */
public final class ThemeUtil {

    private ThemeUtil() {
    }

    /** Must run before the activity inflates its views, which take their colours from the theme. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(ThemeSettings.isLightTheme(activity) ? R.style.AppTheme : R.style.AppTheme_Dark);
    }

    /** A check box of a dialog, in the theme's colour. */
    public static void applyTheme(Activity activity, android.widget.CheckBox box) {
        android.support.v4.widget.CompoundButtonCompat.setButtonTintList(box,
                android.content.res.ColorStateList.valueOf(getThemeColor(activity)));
    }

    public static void setBackgroundByTheme(View view, int lightResId, int darkResId) {
        view.setBackgroundResource(ThemeSettings.isLightTheme(view.getContext()) ? lightResId : darkResId);
    }

    /** Text in the colour the user's theme gives plain text. */
    public static void applyTheme(Context context, android.widget.TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, getThemedResource(context, R.color.text_black_222222, R.color.all_white)));
    }

    /** The light or the dark variant of a resource, as the user's theme asks. */
    public static int getThemedResource(Context context, int lightResId, int darkResId) {
        return ThemeSettings.isLightTheme(context) ? lightResId : darkResId;
    }

    /** The colour that marks selected and actionable items. */
    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.primary);
    }

    /** The colours the pull-to-refresh spinner cycles through. */
    public static int[] getSwipeColors() {
        return new int[]{R.color.primary};
    }

    /** The follow button's face: a rounded bar in the theme colour. */
    public static android.graphics.drawable.Drawable getFollowBackground(Context context) {
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setColor(getThemeColor(context));
        background.setCornerRadius(3 * context.getResources().getDisplayMetrics().density);
        return background;
    }

    /**
     * The text as HTML in the theme's colour for it (light or dark theme), bold if asked; the text
     * itself is escaped so it shows as written.
     */
    public static String wrapColoredText(Context context, String text, int lightColorRes, int darkColorRes, boolean bold) {
        int color = ContextCompat.getColor(context, getThemedResource(context, lightColorRes, darkColorRes));
        String escaped = android.text.TextUtils.htmlEncode(text == null ? "" : text);
        return String.format("<font color=\"#%06X\">%s</font>", color & 0xFFFFFF, bold ? "<b>" + escaped + "</b>" : escaped);
    }

    /** The screen background of the user's theme. */
    public static int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, getThemedResource(context, R.color.background_gray_l, R.color.dark_bg_color));
    }

    /** The background of a row the user has selected. */
    public static void setSelectedBackground(Activity activity, View row) {
        row.setBackgroundColor(ContextCompat.getColor(activity, getThemedResource(activity, R.color.background_gray_f0, R.color.background_black_2f3132)));
    }

    /** A member's name on a card or a row, in the theme's text colour. */
    public static void applyTextStyle(Context context, android.widget.TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, getThemedResource(context, R.color.text_black_3b, R.color.text_white)));
    }

    /**
     * The picture a card's image cell shows while its image loads or when it fails: the theme's
     * placeholder, which has the colours the cell asks for by default.
     */
    public static int getDefaultImageResId(Context context, int placeholderColor, int failColor) {
        return getThemedResource(context, R.drawable.image_placeholder, R.drawable.image_placeholder_dark);
    }
}
