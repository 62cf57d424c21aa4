/*
 * Shows an interest tag's display text as a small label with a rounded 2 dp background whose gray
 * follows the current theme. The constructor inflates the tag_item_for_thread layout into this
 * view. Each setInterestTag stores a tag and refreshes the text; the String form builds the tag
 * through InterestTag.getTag with the saved context.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DensityUtils;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public class ThreadTagView extends TagView {

    private InterestTag interestTag;
    private View rootView;
    private TtfTypeTextView titleView;
    private Context context;

    public ThreadTagView(Context context) {
        this(context, null);
    }

    private ThreadTagView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public ThreadTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.tag_item_for_thread, this);
        titleView = (TtfTypeTextView) rootView.findViewById(R.id.tag_item_text);
        // ThemeUtil picks a colour resource from a light and a dark gray, and getColor turns it
        // into the colour value the corner background needs.
        titleView.setCornerBackground(DensityUtils.dpToPx(this.context, 2.0F), getResources().getColor(ThemeUtil.getThemedResource(this.context,
                        R.color.bg_gray_ed, R.color.bg_gray_3e)));
    }

    private void updateText() {
        titleView.setText(interestTag.getTagDisplay());
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        updateText();
    }

    public void setInterestTag(String text) {
        this.interestTag = InterestTag.getTag(context, text);
        updateText();
    }
}
