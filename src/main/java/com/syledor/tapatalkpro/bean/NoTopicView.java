/*
 * Builds placeholder rows from the no_data_view layout and sets the row's message text on each
 * one.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * The row a topic list shows in place of topics when it has none.
 */
public class NoTopicView {

    /** The row with the list's usual message. */
    public View getItemView(Activity activity) {
        return getNewItemView(activity, activity.getString(R.string.no_topic));
    }

    /** A fresh row saying the given message, e.g. "No replies yet" on a profile. */
    public View getNewItemView(Activity activity, String message) {
        // Inflated without a parent, so each call returns a new detached view, and one row is
        // never shared between two lists.
        View view = activity.getLayoutInflater().inflate(R.layout.no_data_view, null);
        ((TextView) view.findViewById(R.id.message_text)).setText(message);
        return view;
    }
}
