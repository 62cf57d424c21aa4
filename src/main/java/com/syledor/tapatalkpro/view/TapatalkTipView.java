/*
 * Builds its three children in code, in the order icon, text, close; the screen then supplies the
 * icon and the close action through the two setters.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line tip bar above a list: an icon, the tip (the layout's android:text) and a close
 * button. Tapping the bar is left to the screen; closing it is too, so the screen can remember it.
 */
public class TapatalkTipView extends LinearLayout {

    private final ImageView icon;
    private final TextView close;

    public TapatalkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        addView(icon);
        TextView text = new TextView(context);
        // LinearLayout does not apply android:text itself, so the tip is read from the layout
        // attributes; recycle returns the TypedArray once it has been read.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        text.setText(a.getText(0));
        a.recycle();
        // Zero width with weight 1 lets the text take all the space the icon and close button
        // leave, which keeps the close button at the right end.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new TextView(context);
        close.setText("\u2715");
        addView(close);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
