/*
 * The constructor keeps only the activity, which supplies the inflater and the string resources;
 * getTopicView fills one topic row per call from its Topic.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.vbulletin.build_890.R;

import java.util.List;

/**
 * Draws the topic rows of the forum screens' list adapters, so every topic list looks alike.
 */
public class ListAdapterHelper {

    private final Activity activity;

    /** The list and adapter stay the caller's: a row is drawn from its topic alone. */
    public ListAdapterHelper(Activity activity, List<?> items, ForumStatus forumStatus, BaseAdapter adapter) {
        this.activity = activity;
    }

    /** Reuses convertView when it is a topic row. */
    public View getTopicView(View convertView, ViewGroup parent, Topic topic, ForumStatus forumStatus) {
        View view = convertView;
        // A recycled view from another row layout lacks topic_title, so a fresh topic row is
        // inflated; passing the parent with false gives the row the parent's layout params without
        // attaching it, as adapters require.
        if (view == null || view.findViewById(R.id.topic_title) == null) {
            view = activity.getLayoutInflater().inflate(R.layout.topic_list_item, parent, false);
        }
        TextView title = (TextView) view.findViewById(R.id.topic_title);
        title.setText(topic.getTitle());
        // Topics with posts the user has not read stand out in bold, as subforum rows do.
        title.setTypeface(null, topic.getNewPost() ? Typeface.BOLD : Typeface.NORMAL);
        // The display name wins unless it is empty; a null author becomes an empty string so the
        // formatted line does not show the text null.
        String author = StringUtil.isEmpty(topic.getAuthorDisplayName()) ? topic.getAuthorName()
                : topic.getAuthorDisplayName();
        ((TextView) view.findViewById(R.id.topic_info)).setText(
                activity.getString(R.string.topic_row_info, author == null ? "" : author, topic.getReplyCount()));
        return view;
    }
}
