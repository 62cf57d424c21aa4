/*
 * Shows a link card as a padded vertical stack of up to three text lines on a themed background.
 * setCard rebuilds the lines from a UniversalCard and sets the tap that opens the card's target
 * address.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UniversalCard;
import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

/**
 * The card a link of some content is shown as, under the content: the title, text and site the
 * link analysis gave; a tap opens where the card leads.
 */
public class UniversalCardView extends LinearLayout {

    public UniversalCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp is converted to pixels for this screen, since setPadding takes pixels.
        int padding = StringUtil.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        // Uses the quote background's light or dark color, depending on the current theme.
        setBackgroundResource(ThemeUtil.getThemedResource(context, R.color.quote_bg, R.color.quote_bg_dark));
    }

    public void setCard(final UniversalCard card) {
        // A reused view drops the previous card's lines first; otherwise they would stack above
        // the new ones.
        removeAllViews();
        TextView title = line(card.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        line(card.getContent()).setMaxLines(3);
        line(card.getDomain());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening needs a BaseActivity; in any other context the tap does nothing.
                if (getContext() instanceof BaseActivity) {
                    LinkOpener.openShareLink((BaseActivity) getContext(), 0, card.getTargetUrl(), false, null);
                }
            }
        });
    }

    private TextView line(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // An empty line is set to GONE, so a card without content or a domain takes no room for
        // it.
        view.setVisibility(StringUtil.isEmpty(text) ? GONE : VISIBLE);
        addView(view);
        return view;
    }
}
