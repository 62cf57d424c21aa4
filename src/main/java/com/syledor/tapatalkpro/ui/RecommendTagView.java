/*
 * Tag chip that inflates its layout into itself and binds an InterestTag to it. The tag supplies
 * the display text and an optional icon URL. On each bind, the light or dark theme picks the
 * backgrounds, text color and default icon. The showImage flag is read only during that bind, so
 * setShowImage must come before setInterestTag to take effect.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.tk.DensityUtils;
import com.syledor.tools.ImageLoader;
import com.vbulletin.build_890.R;

public class RecommendTagView extends TagView{
    private TextView tagTextView;
    private ImageView tagIcon;
    private View tagFrame;
    private Context context;
    private View rootView;
    private InterestTag interestTag;
    private int tagPadding = 0;
    private boolean showImage = true;


    public RecommendTagView(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // With a non-null root, inflate attaches the layout to this view and returns it, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.tag_item_for_feed, this);
        tagIcon = (ImageView) rootView.findViewById(R.id.ob_tag_icon);
        tagFrame = rootView.findViewById(R.id.ob_tag_item_frame);
        tagTextView = (TextView) rootView.findViewById(R.id.ob_tag_item_text);


    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    /**
     * The tag must be non-null because its display text is read at once; each call rebinds text,
     * colors and icon.
     */
    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        this.tagTextView.setText(this.interestTag.getTagDisplay());
        // Zero marks the value as not yet computed, so the 14 dp conversion runs only on the first
        // bind.
        if(tagPadding == 0) {
            tagPadding = DensityUtils.dpToPx(context,14.0F);
        }

        // The theme is checked on every bind, so rebinding after a theme switch picks up the new
        // colors.
        if(ThemeSettings.isLightTheme(context)) {
            rootView.setBackgroundResource(R.color.all_white);
            tagFrame.setBackgroundResource(R.drawable.feed_trend_border);
            tagTextView.setTextColor(getResources().getColor(R.color.text_gray_8e));
        }else {
            rootView.setBackgroundResource(R.color.background_gray_2c);
            tagFrame.setBackgroundResource(R.drawable.feed_trend_border_dark);
            tagTextView.setTextColor(getResources().getColor(R.color.all_white));
        }

        if(showImage){
            tagIcon.setVisibility(View.VISIBLE);
            // A default icon matching the theme is passed to ImageLoader along with the tag's
            // image URL.
            int defaultIconId = ThemeSettings.isLightTheme(context) ? R.drawable.feed_trend_default_icon : R.drawable.feed_trend_default_icon_dark;
            ImageLoader.loadImage(context, this.interestTag.getImgUrl(), tagIcon, defaultIconId);
        }else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the tag so getInterestTag returns it; the text, colors and icon from the
     * previous bind stay on screen.
     */
    public void setInterestTagNOupdateUI(InterestTag interestTag) {
        this.interestTag = interestTag;

    }

    /**
     * Applies only at the next setInterestTag call; the icon already shown keeps its visibility.
     */
    public void setShowImage(boolean showImage){
        this.showImage = showImage;
    }
}
