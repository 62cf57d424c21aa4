/*
 * Turns a list of parsed parts into views. Quotes call buildViews again on their own elements, so
 * nested quotes become nested framed boxes with the same settings. Whether a quote is open is
 * stored on the Quote object, so rebuilding the same parts keeps the reader's choice. Every
 * picture is registered with the content holder and tagged with its bean, so one shared click
 * listener can tell which picture was tapped.
 */
package com.syledor.tapatalkpro.adapter.actionmenu;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ContentHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.link.LinkOpener;
import com.syledor.tapatalkpro.ui.CollapsingListener;
import com.syledor.tapatalkpro.ui.TKCollapsingableLinearLayout;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.ChatActionTextView;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.imagedownload.ImageItemView;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.vbulletin.build_890.R;

import java.util.List;

/**
 * Makes the views of content that BBcodeUtil split: a text view per run of text, a framed block
 * per quote, and an ImageItemView per picture, which the content holder is told of.
 */
public final class BbcodeViewBuilder {

    /**
     * The activity is used to create every view; link opening works only when it is a
     * BaseActivity.
     */
    private final Activity activity;
    /** Hears a tap on a picture, whose view is tagged with its ImageBean; null: pictures take no tap. */
    private final View.OnClickListener imageClickListener;
    /** Pictures are fetched at once rather than on a tap. */
    private final boolean autoLoadImages;

    public BbcodeViewBuilder(Activity activity, View.OnClickListener imageClickListener, ForumStatus forumStatus,
                             boolean autoLoadImages) {
        this.activity = activity;
        this.imageClickListener = imageClickListener;
        this.autoLoadImages = autoLoadImages;
    }

    /**
     * One view per part. A quote taller than the screen is cut, with a button that shows it whole,
     * when collapseQuotes; selectableText lets the reader select and share the text.
     */
    public View[] buildViews(List parts, ContentHolder holder, boolean collapseQuotes, boolean selectableText) {
        // The array has one slot per part, in the same order; an empty list gives an empty array.
        View[] views = new View[parts.size()];
        for (int i = 0; i < views.length; i++) {
            Object part = parts.get(i);
            if (part instanceof BBcodeUtil.Quote) {
                views[i] = quoteView((BBcodeUtil.Quote) part, holder, collapseQuotes, selectableText);
            } else if (part instanceof ImageBean) {
                views[i] = imageView((ImageBean) part, holder);
            } else {
                // Any part that is not a Quote or an ImageBean must be a BBcodeUtil.Text, or the
                // cast on the next line throws ClassCastException.
                TextView text = selectableText ? new ChatActionTextView(activity, null, 0) : new TextView(activity);
                Spanned html = Html.fromHtml(((BBcodeUtil.Text) part).html);
                text.setText(html);
                // A link handler is set only when the text contains a link and the activity is a
                // BaseActivity, because openShareLink needs a BaseActivity; plain text keeps the
                // default behaviour.
                if (activity instanceof BaseActivity && html.getSpans(0, html.length(), URLSpan.class).length > 0) {
                    // A tap on a link opens what it names: in the app when it is a forum's, else in the browser.
                    text.setMovementMethod(new LinkClickMovementMethod() {
                        @Override
                        public void onClick(TextView widget, String url) {
                            LinkOpener.openShareLink((BaseActivity) activity, 0, url, false, null);
                        }
                    });
                }
                ThemeUtil.applyTheme(activity, text);
                views[i] = text;
            }
        }
        return views;
    }

    private View quoteView(final BBcodeUtil.Quote quote, ContentHolder holder, boolean collapse, boolean selectableText) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // Padding is 8dp converted to pixels, which is 16px at density 2.
        int padding = StringUtil.dpToPx(activity, 8);
        box.setPadding(padding, padding, padding, padding);
        // The quote's background colour follows the light or dark theme.
        box.setBackgroundResource(ThemeUtil.getThemedResource(activity, R.color.quote_bg, R.color.quote_bg_dark));
        // author must not be null; an empty author means the quote has no "wrote" line.
        if (!quote.author.isEmpty()) {
            TextView header = new TextView(activity);
            header.setText(activity.getString(R.string.quote_wrote, quote.author));
            box.addView(header);
        }
        final TKCollapsingableLinearLayout body = new TKCollapsingableLinearLayout(activity, null);
        body.setOrientation(LinearLayout.VERTICAL);
        // The recursion goes only as deep as the quotes are nested.
        for (View view : buildViews(quote.elements, holder, collapse, selectableText)) {
            body.addView(view);
        }
        box.addView(body);
        if (collapse) {
            final TextView more = new TextView(activity);
            more.setText(R.string.quote_show_all);
            more.setTextColor(ThemeUtil.getThemeColor(activity));
            // The button stays hidden until the body reports that it is collapsed.
            more.setVisibility(View.GONE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the choice on the Quote is what keeps the quote open when it is
                    // built again.
                    quote.expanded = true;
                    body.expand();
                }
            });
            // The listener is registered before body.collapse() is called below, so whatever that
            // call reports reaches the button.
            body.setOnCollapsingListener(new CollapsingListener() {
                @Override
                public void onCollapsing(boolean collapsed) {
                    more.setVisibility(collapsed ? View.VISIBLE : View.GONE);
                }
            });
            // A quote the reader opened stays open when its row is bound again.
            if (!quote.expanded) {
                body.collapse();
            }
            box.addView(more);
        }
        return box;
    }

    private View imageView(ImageBean bean, ContentHolder holder) {
        // With autoLoadImages off, the picture is not fetched until the user taps it.
        ImageItemView item = new ImageItemView(activity, bean.url, autoLoadImages);
        // The bean keeps a link to its view, so whoever holds the bean can reach the picture
        // later.
        bean.imageItem = item;
        if (holder != null) {
            // A null holder is allowed; the picture is then simply not registered.
            holder.addImageBeanToFinished(bean);
        }
        // The shared click listener reads this tag to know which picture was tapped.
        item.setTag(bean);
        if (imageClickListener != null) {
            item.setOnClickListener(imageClickListener);
        }
        return item;
    }
}
