/*
 * Builds the card's rows by hand inside one ViewGroup each time bind runs, rather than through a
 * nested list. Each row's tap sends the card's fixed action name and the row's index to the
 * CardActionListener.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

/**
 * A card listing trending topics or new articles (layout_google_trending_group), one title a row.
 * A tap on a row is told to the listener under the card's action name, with the row's place in
 * the card's list.
 */
public class TrendingCardHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ViewGroup rows;
    private final CardActionName actionName;
    private final CardActionListener listener;
    private String forumUrl;
    private String keyword;

    public TrendingCardHolder(Activity activity, View itemView, CardActionName actionName, CardActionListener listener) {
        super(itemView);
        this.activity = activity;
        this.rows = (ViewGroup) itemView.findViewById(R.id.trending_group_rows);
        this.actionName = actionName;
        this.listener = listener;
    }

    /** The forum the card is shown for. */
    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    /** What the user is searching for, if anything. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** items: topics and articles (BlogListItem); type 1 for trending ones, 2 for new articles. */
    public void bind(ArrayList items, int type) {
        // Old rows are removed first, so rebinding a recycled card does not stack new rows on its
        // previous ones.
        rows.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.trending_group_row, rows, false);
            // Anything that is not a Topic is cast to BlogListItem, so items must hold only these
            // two types.
            row.setText(item instanceof Topic ? ((Topic) item).getTitle() : ((BlogListItem) item).getBlogTitle());
            // index is a final copy of i, because the anonymous listener can capture only
            // effectively final variables. Tapping the third row sends 2.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index counts within the items list passed to bind, not within the card's
                    // adapter.
                    listener.onCardAction(actionName, index);
                }
            });
            rows.addView(row);
        }
    }
}
