/*
 * Stacks a PercentProgressBar that fills the frame with a centered TextView showing the same value
 * as a percentage; setPercent updates both together.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.StringUtil;

public class PercentWithTextPB extends FrameLayout {
    private PercentProgressBar progressBar;
    private TextView percentText;

    public PercentWithTextPB(Context context) {
        this(context, null);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        // The shorter constructors pass null attributes and a zero default style on to the full
        // constructor.
        this(context, attrs, 0);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        progressBar = new PercentProgressBar(context);
        LayoutParams progressBarLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressBarLp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarLp);
        // Stroke width of 5, passed through StringUtil.dpToPx with this context.
        progressBar.setStrokeWidth(StringUtil.dpToPx(context, 5f));

        percentText = new TextView(context);
        LayoutParams percentTextLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        percentTextLp.gravity = Gravity.CENTER;
        percentText.setLayoutParams(percentTextLp);
        percentText.setText("0%");

        // The bar is added before the text, so the FrameLayout draws the label on top of it.
        addView(progressBar);
        addView(percentText);
    }

    public void setPercent(int percent) {
        progressBar.setPercent(percent);
        // The value is not clamped here; e.g. 42 shows "42%" and is passed unchanged to the bar.
        percentText.setText(percent + "%");
    }
}
