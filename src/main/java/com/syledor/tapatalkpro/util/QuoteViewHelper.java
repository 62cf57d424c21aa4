/*
 * Refills a container with a header naming the quoted writer, followed by the views it is given.
 * It then makes the container visible and routes a tap on the container to a QuoteDoneCallback.
 * The callback fires on every tap, and the block stays visible afterwards.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * Shows the message being quoted above a composer's editor, under a line naming its writer. A tap
 * on it takes the quote into the editor's text.
 */
public final class QuoteViewHelper {

    private QuoteViewHelper() {
    }

    public static void showQuote(Activity activity, LinearLayout layout, View[] views, String author,
            final QuoteDoneCallback callback) {
        // Clearing first makes a repeated call replace the previous quote instead of stacking a
        // second one beneath it.
        layout.removeAllViews();
        TextView header = new TextView(activity);
        // A null author becomes an empty name in the header, not the text null.
        header.setText(activity.getString(R.string.quote_wrote, author == null ? "" : author));
        layout.addView(header);
        for (View view : views) {
            layout.addView(view);
        }
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onQuoteApplied();
            }
        });
    }
}
