package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.BBcodeUtil.BBElement;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.List;

/**
 * Turns the parts of a BBCode text into views: a text part as a text view, a quote indented
 * under the name of its writer.
 */
public class BbcodeViewBuilder {

    private final Activity activity;

    public BbcodeViewBuilder(Activity activity, Fragment host, ForumStatus forumStatus, boolean inComposer) {
        this.activity = activity;
    }

    public View[] buildViews(List<BBElement> elements, ContentHolder holder, boolean showImages, boolean selectable) {
        View[] views = new View[elements.size()];
        for (int i = 0; i < views.length; i++) {
            BBElement element = elements.get(i);
            TextView text = new TextView(activity);
            text.setTextIsSelectable(selectable);
            if (BBElement.TYPE_QUOTE.equals(element.getType())) {
                LinearLayout quote = new LinearLayout(activity);
                quote.setOrientation(LinearLayout.VERTICAL);
                quote.setBackgroundResource(R.color.background_gray_f0);
                int pad = StringUtil.dpToPx(activity, 8);
                quote.setPadding(pad, pad, pad, pad);
                if (!StringUtil.isEmpty(element.getAuthor())) {
                    TextView author = new TextView(activity);
                    author.setText(activity.getString(R.string.quote_wrote, element.getAuthor()));
                    quote.addView(author);
                }
                text.setText(element.getValue());
                quote.addView(text);
                views[i] = quote;
            } else {
                text.setText(element.getValue());
                views[i] = text;
            }
        }
        return views;
    }
}
