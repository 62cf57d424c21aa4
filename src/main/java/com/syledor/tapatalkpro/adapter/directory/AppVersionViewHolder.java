/*
 * Holds the views of the app-version row: the text view that ProfileAdapter fills with the
 * detailed version string on each bind, plus the row's content container.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

final class AppVersionViewHolder extends ViewHolder {
    public TtfTypeTextView appVersionText;
    public View contentView;

    public AppVersionViewHolder(View itemView) {
        super(itemView);
        this.appVersionText = (TtfTypeTextView) itemView.findViewById(R.id.profile_app_version);
        this.contentView = itemView.findViewById(R.id.content);
    }
}
