/*
 * Tag chip that shows an InterestTag's display text and switches its look between selected, light
 * unselected and dark unselected. Every setter goes through updateView, which rewrites the text
 * and styling from the current fields. All setters except setSelect reset the chip to unselected.
 * An interest tag must be set before setLightStyle or setSelect, because updateView reads its
 * display text.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.vbulletin.build_890.R;

public class CategoryTagView extends TagView
{
    private View rootView;
    private View tagLayout;
    private TextView tagText;
    private Context context;
    private boolean selected;
    private InterestTag interestTag;

    public CategoryTagView(Context context)
    {
        this(context, null);
    }

    public CategoryTagView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CategoryTagView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the lookups below search those children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.category_tag_item_layout, this);
        tagLayout = (View) rootView.findViewById(R.id.ob_tag_item_layout);
        tagText = (TextView) rootView.findViewById(R.id.ob_tag_item_text);
    }

    private void updateView(boolean selected)
    {
        tagText.setText(interestTag.getTagDisplay());
        this.selected = selected;
        if (selected)
        {
            // Only the background changes here. The text keeps whatever color the last unselected
            // pass gave it.
            tagLayout.setBackgroundResource(R.color.trendingtopic_logocolor_blue);

        } else
        {
            if (lightStyle) {
                tagLayout.setBackgroundResource(R.drawable.bg_rectangle_frame_gray);
                tagText.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
            else {
                tagLayout.setBackgroundResource(R.drawable.bg_rectangle_frame);
                tagText.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    @Override
    public InterestTag getInterestTag()
    {
        return this.interestTag;
    }

    /**
     * Defaults to false, which selects the white-framed background and white text when unselected.
     */
    private boolean lightStyle = false;

    public void setInterestTag(InterestTag interestTag)
    {
        this.interestTag = interestTag;
        updateView(false);
    }

    public void setInterestTag(String tagName)
    {
        this.interestTag = InterestTag.getTag(context, tagName);
        updateView(false);

    }

    public void setLightStyle(boolean st)
    {
        lightStyle = st;
        updateView(false);
    }

    /**
     * Changes only the selection; the tag and light style set earlier are kept.
     */
    public void setSelect(boolean selected)
    {
        updateView(selected);
    }
}
