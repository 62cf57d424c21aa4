/*
 * A plain holder, not a RecyclerView holder, for one subforum row inside a forum row; it keeps the
 * row view and its name and description text.
 */
package com.syledor.tapatalkpro.onboarding;

import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class SubforumViewHolder {
    View itemView;
    TextView nameView;
    TextView descriptionView;

    public SubforumViewHolder(View itemView) {
        this.itemView = itemView;

        nameView = itemView.findViewById(R.id.subforum_name);
        descriptionView = itemView.findViewById(R.id.subforum_description);
    }
}
