/*
 * Holds a section heading row whose text ProfileAdapter sets on bind. Only the SectionCPF entry
 * maps to this holder, and its heading is the create-forum group title.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class SectionViewHolder extends ViewHolder {
    private View content;
    TextView sectionText;

    public SectionViewHolder(View view) {
        super(view);
        this.sectionText = (TextView) view.findViewById(R.id.profile_item_section_tv);
        this.content = view.findViewById(R.id.content);
    }
}
