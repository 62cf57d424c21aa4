/*
 * Builds a centered loading indicator from a ProgressBar and, for some styles, a TextView showing
 * the loading string. The style number comes either from a constructor argument or from the first
 * styleable attribute. setupLayout turns that number into one of four fixed arrangements, created
 * once during construction. The getters expose the created children, and setHeightInAbsListView
 * lets the whole indicator sit as a row in a list.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.vbulletin.build_890.R;

public class TapaTalkLoading extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Style selector read by setupLayout: 0 is a small spinner, 1 a small spinner with text beside
     * it, 2 a big spinner, and 3 a big spinner above text; any other value builds no children.
     */
    private int loadingType = 0;

    public TapaTalkLoading(Context context) {
        // Passing null attributes means the styled lookup finds nothing, so this constructor ends
        // up with the attribute default, style 1.
        this(context, null);
    }

    public TapaTalkLoading(Context context, int type) {
        super(context);
        loadingType = type;
        setupLayout();
    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.TapaTalkLoading);
        // Index 0 is the first entry of StyleableAttrs.TapaTalkLoading; when the attribute is
        // absent, the style defaults to 1, a small spinner with text.
        int type = array.getInt(0, 1);
        loadingType = type;
        array.recycle();
        setupLayout();
    }

    private void setupLayout() {
        setGravity(Gravity.CENTER);
        switch (loadingType) {
            case 0:
                setPadding(this.getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, 0, this.getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                progressBar = new ProgressBar(this.getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.small_loading_progress), this.getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));
                this.addView(progressBar);
                break;
            case 1:
                this.setPadding(0, this.getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top), 0, this.getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));

                progressBar = new ProgressBar(this.getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.small_loading_progress), this.getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));

                // The label sits to the right of the spinner because this layout keeps
                // LinearLayout's default horizontal orientation; the left padding set below spaces
                // it from the spinner.
                textView = new TextView(this.getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                this.addView(progressBar);
                textView.setPadding(this.getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
                this.addView(textView);
                break;
            case 2:
                progressBar = new ProgressBar(this.getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.big_loading_progress), this.getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
                this.addView(progressBar);
                break;
            case 3:
                // Vertical orientation stacks the spinner above the label, unlike the side-by-side
                // style 1.
                setOrientation(VERTICAL);
                progressBar = new ProgressBar(this.getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.big_loading_progress), this.getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));

                textView = new TextView(this.getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                this.addView(progressBar);
                this.addView(textView);
                break;
        }
    }

    /**
     * Null only when the style is outside 0 to 3.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Returns null for styles 0 and 2 and for unknown styles, since only styles 1 and 3 create a
     * label.
     */
    public TextView getTextView() {
        return textView;
    }

    public void setHeightInAbsListView(int height) {
        // Horizontal centering replaces the full centering set at construction, so the children
        // sit at the top of the given height. AbsListView.LayoutParams is the parameter type a
        // list view expects on its rows.
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}
