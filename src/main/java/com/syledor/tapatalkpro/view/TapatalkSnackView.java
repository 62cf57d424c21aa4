/*
 * Shows a tip line and an optional action label, inflated from a fixed layout into this frame. Tip
 * and action text come from two styleable attributes and can later be replaced through setters.
 * Every setter stores its value and re-runs updateViews, so the views reflect the latest tip,
 * action and listener whatever the order of calls.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttrs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

public class TapatalkSnackView extends FrameLayout {
    private View.OnClickListener actionListener;
    private String actionString;
    private String tipString;
    private TextView tipTextView;
    private TextView actionTextView;

    /** The constructor layout inflation calls. */
    public TapatalkSnackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.TapatalkSnackView);
        // Attribute index 0 holds the tip and index 1 the action; either is null when the layout
        // does not set it.
        tipString = ta.getString(0);
        actionString = ta.getString(1);
        ta.recycle();
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find the two labels.
        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_snack_layout, this, true);
        tipTextView = (TextView) findViewById(R.id.tapatalk_snack_tip_tv);
        actionTextView = (TextView) findViewById(R.id.tapatalk_snack_action_tv);

        updateViews();
    }

    private void updateViews() {
        // An empty tip does not clear the label; the label keeps its previous text.
        if (!StringUtil.isEmpty(tipString)) {
            tipTextView.setText(tipString);
        }
        // The listener is attached only while an action text exists, so a listener set first still
        // takes effect once setActionString runs this method again.
        if (StringUtil.isEmpty(actionString)) {
            actionTextView.setVisibility(View.GONE);
        } else {
            actionTextView.setVisibility(View.VISIBLE);
            actionTextView.setText(actionString);
            if (actionListener == null) {
                // without a listener the action just hides the snack
                actionTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibility(View.GONE);
                    }
                });
            } else {
                actionTextView.setOnClickListener(actionListener);
            }
        }
    }

    public void setActionListener(View.OnClickListener actionListener) {
        // Passing null here brings back the default click behavior that hides the whole snack
        // view.
        this.actionListener = actionListener;
        updateViews();
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
        updateViews();
    }

    public void setTipString(String tipString) {
        this.tipString = tipString;
        updateViews();
    }
}
