/*
 * Holds a single-label row. ProfileAdapter sets the label and attaches the click handler to
 * content on every bind, since none is set here.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class PlainTextViewHolder extends ViewHolder {
    View content;
    TextView text;

    public PlainTextViewHolder(View view) {
        super(view);
        this.content = view.findViewById(R.id.fl_content);
        this.text = (TextView) view.findViewById(R.id.profile_item_plain_text);
    }
}
