/*
 * Works out a pixel offset to add to a text view's font size from a styled attribute and the
 * user's font-size setting. The constructor takes the view type from the attribute. setViewType
 * loads the step size and the current setting, and getSizeOffset turns them into a signed pixel
 * count.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.settings.ThemeSettings;

public final class FontHelper {
    private ViewType viewType;
    private boolean enabled = false;
    private int fontSizeSp = 0;
    private String fontScale = "0";
    private Context context;

    public FontHelper(Context c, AttributeSet attr) {
        this.context = c;

        final TypedArray a = this.context.obtainStyledAttributes(attr, StyleableAttrs.TextView);
        // Index 0 is read here as a boolean and again below as an integer.
        this.enabled = a.getBoolean(0, false);

        // 1 and 2 select the two discussion types; any other value, including a missing attribute,
        // turns resizing off.
        switch (a.getInteger(0, 0)) {
            case 1:
                setViewType(ViewType.DiscussionCard);
                break;
            case 2:
                setViewType(ViewType.DiscussionView);
                break;
            default:
                setViewType(ViewType.CannotChangeFontView);
                break;
        }

        try {
            // An exception from recycle is swallowed so the constructor still finishes.
            a.recycle();
        } catch (final Exception e) {
        }
    }

    public final int getSizeOffset() {
        int result = 0;

        if ((this.viewType != null) && (this.viewType != ViewType.CannotChangeFontView)) {
            final float scaledSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.fontSizeSp,
                    this.context.getResources().getDisplayMetrics());

            // E.g. where 2sp is 4.6px, "1" gives 4 and "-1" gives -4, because the cast truncates
            // before the sign is applied; any other setting gives 0.
            if ("1".equals(this.fontScale)) {
                result = (int) scaledSp;
            } else if ("-1".equals(this.fontScale)) {
                result = -(int) scaledSp;
            }
        }

        return result;
    }

    public final void setViewType(ViewType type) {
        this.viewType = type;

        switch (type) {
            case DiscussionCard:
                this.fontSizeSp = 2;
                // The setting is read only here, so a later change takes effect only after
                // setViewType runs again.
                this.fontScale = ThemeSettings.getFontSizeSetting(this.context);
                break;
            case DiscussionView:
                this.fontSizeSp = 2;
                this.fontScale = ThemeSettings.getFontSizeSetting(this.context);
                break;
            default:
                this.fontSizeSp = 0;
                this.fontScale = "0";
                break;
        }
    }

    public enum ViewType {
        CannotChangeFontView, DiscussionCard, DiscussionView;
    }

}
