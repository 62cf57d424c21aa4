/*
 * Adapts the search fragment's shared item list to a ListView. Topic rows are inflated once and
 * recycled, while every other item builds a fresh message row from NoTopicView each time it is
 * drawn.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.vbulletin.build_890.R;

import java.util.List;

/**
 * The rows of a search's topics or posts (search_topic_item: the topic's title and the matching
 * text), or the row that says the search found nothing (EmptyResultItem), or that the
 * user may not search the forum (NoTopicView).
 */
final class SearchTopicAdapter extends BaseAdapter {

    /** Set once the search found nothing, so its empty row tells that. */
    boolean showEmptyView;
    private final Activity activity;
    private final List<Object> items;

    SearchTopicAdapter(Activity activity, List<Object> items, ForumStatus forumStatus, String dataFrom) {
        this.activity = activity;
        // The fragment's own list, not a copy, so the fragment's changes show on its next
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycling apart: type 0 is for Topic rows and type 1 for every other
        // item. A recycled view handed to a Topic is therefore always a search_topic_item row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Topic ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof NoTopicView) {
            return ((NoTopicView) item).getNewItemView(activity, activity.getString(R.string.no_permission_feature));
        }
        // Anything that is neither NoTopicView nor Topic, such as EmptyResultItem, shows the
        // no-result text once showEmptyView is set, and an empty text before that.
        if (!(item instanceof Topic)) {
            return new NoTopicView().getNewItemView(activity, showEmptyView ? activity.getString(R.string.search_no_result) : "");
        }
        // Reused only for Topic rows; the other branches never use convertView.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.search_topic_item, parent, false);
        Topic topic = (Topic) item;
        ((TextView) row.findViewById(R.id.search_topic_title)).setText(topic.getTitle());
        ((TextView) row.findViewById(R.id.search_topic_content)).setText(topic.getShortContent());
        return row;
    }
}
