/*
 * Shows an interest tag as a tile with a text label, an optional image, and a mask and check mark
 * for the highlighted state. The constructor inflates the item layout into this view and keeps
 * references to its parts. bind stores the tag and draws it unhighlighted, and setSelect redraws
 * it highlighted or not. bind must run before setSelect, because updateView reads the tag's
 * display text and image URL.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public class SquareTagView extends TagView {

    private InterestTag interestTag;
    private boolean obStyle = false;
    private View rootView;
    private TextView textView;
    private ImageView imageView;
    private View imageArea;
    private View maskView;
    private View checkMarkView;
    private boolean selected = false;
    private Context context;

    public SquareTagView(Context context) {
        this(context, null);
    }

    public SquareTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating with this as the root attaches the layout to the view. The next lookup narrows
        // rootView to the inner item container, which the other findViewById calls search.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.ob_tag_item_layout, this);
        rootView = rootView.findViewById(R.id.ob_tag_item_layout);
        textView = (TextView) rootView.findViewById(R.id.ob_tag_item_text);
        imageView = (ImageView) rootView.findViewById(R.id.ob_tag_item_image);
        imageArea = rootView.findViewById(R.id.ob_tag_item_image_area);
        maskView = rootView.findViewById(R.id.ob_tag_item_mask);
        checkMarkView = rootView.findViewById(R.id.ob_tag_item_check_mark);

    }

    public SquareTagView(Context context, boolean isObStyle) {
        this(context, null);
        obStyle = false;
    }

    /**
     * Highlighted means white text on blue with the mask and check mark visible; otherwise the
     * text is dark on light gray and both are hidden. The image is loaded from the tag's URL when
     * that is not empty, and cleared with resource 0 when it is, so a reused view does not keep an
     * earlier image.
     */
    private void updateView(boolean highlighted) {
        textView.setText(interestTag.getTagDisplay());
        if (highlighted) {
            textView.setTextColor(getResources().getColor(R.color.all_white));
            textView.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_black_222222));
            textView.setBackgroundResource(R.color.background_gray_f0);
        }
        if (highlighted) {
            maskView.setVisibility(View.VISIBLE);
            checkMarkView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
            checkMarkView.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(interestTag.getImgUrl())) {
                ImageLoader.loadImage(SquareTagView.this.getContext(), interestTag.getImgUrl(), imageView, 0);
        } else {
            imageView.setImageResource(0);
        }
    }

    public final void bind(InterestTag interestTag, boolean selected) {
        this.interestTag = interestTag;
        this.selected = selected;
        this.updateView(false);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setIsObStyle(boolean obStyle) {
        this.obStyle = obStyle;
    }

    public void setSelect(boolean isSelect) {
        updateView(isSelect);
    }
}
