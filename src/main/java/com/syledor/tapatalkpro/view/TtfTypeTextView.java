/*
 * A TextView that applies the app's typeface, line spacing and a size offset from a FontHelper,
 * chosen at construction from the typeface style the attributes set. originalTextSize keeps the
 * requested size in pixels without the offset. Every size change goes through setTextSize, which
 * adds FontHelper's current offset once on top of that size, so re-applying a typeface or a view
 * type never stacks offsets. The class also resets stale or invalid text selections and offers
 * helpers for rounded backgrounds.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

public class TtfTypeTextView extends TextView {
    private float originalTextSize = 0;
    private Context context;
    private FontHelper fontHelper = null;

    public TtfTypeTextView(Context context) {
        this(context, null);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TtfTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor the method stops here, which leaves fontHelper null and the
        // typeface untouched.
        if (isInEditMode()) return;
        this.context = context;
        originalTextSize = this.getTextSize();
        fontHelper = new FontHelper(context, attrs);

        // Bold maps to the medium face and italic to the alternate one; normal, bold italic and a
        // missing typeface all get the default face.
        int typefaceStyle = (getTypeface() == null) ? Typeface.NORMAL : getTypeface().getStyle();
        switch (typefaceStyle) {
            case Typeface.BOLD:
                applyMediumTypeface();
                break;
            case Typeface.ITALIC:
                applyDefaultTypefaceAlt();
                break;
            default:
                applyDefaultTypeface();
                break;
        }
    }

    public void setRoundedCorner(float radius) {
        setCornerBackground(radius, -1);
    }

    public final void setCornerBackground(float radius, @ColorInt int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        // Because opaque white is the int -1, a white color here is treated like the no-color
        // value that setRoundedCorner passes, and the shape is left unfilled.
        if (color != -1) {
            shape.setColor(color);
        }
        this.setBackground(shape);
    }

    public final void applyFixedPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 3);
    }

    private void applyDefaultTypeface() {
        FontUtil.applyFont(context);
        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    private void applyDefaultTypefaceAlt() {
        FontUtil.applyFont(context);
        setTypeface(Typeface.DEFAULT);
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    private void applyMediumTypeface() {
        FontUtil.applyFont(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setLineSpacing(2, 1.1f);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);

        // The bottom padding grows by 3 pixels on every call and is never taken back, so each
        // setTtfType(1) adds another 3.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + 3);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // re-setting the text clears a lingering selection on touch down
        if (getSelectionStart() != getSelectionEnd()) {
            // The event is still passed on to super afterwards, so the press is handled normally
            // once the selection is gone.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CharSequence temp = getText();
                setText(null);
                setText(temp);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // an invalid selection is reset to the start of the text
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (selStart == -1 || selEnd == -1) {
            CharSequence text = getText();
            // Only Spannable text can hold a selection; for other text nothing is done, and the
            // parent callback is skipped as well.
            if (text instanceof Spannable) {
                Spannable sp = (Spannable) text;
                Selection.setSelection(sp, 0, 0);
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public void setFlexible(FontHelper.ViewType viewType) {
        fontHelper.setViewType(viewType);
        // Re-applying the stored size makes the offset of the new view type take effect
        // immediately.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    public void setTtfType(int ttfType) {
        // Values other than 0, 1 and 2 are ignored.
        if (ttfType == 0) {
            applyDefaultTypeface();
        } else if (ttfType == 1) {
            applyMediumTypeface();
        } else if (ttfType == 2) {
            applyDefaultTypefaceAlt();
        }
    }

    @Override
    public void setTextSize(float size) {
        // As in TextView, a bare size is taken as scaled pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Example: 14 sp at a scaled density of 2 stores 28 px, and if the helper's offset were 4,
        // the view would draw at 32 px. A pixel size, as the typeface methods pass, is stored
        // unchanged.
        originalTextSize = TypedValue.applyDimension(
                unit,
                size,
                getResources().getDisplayMetrics()
        );
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize + fontHelper.getSizeOffset());
    }
}
