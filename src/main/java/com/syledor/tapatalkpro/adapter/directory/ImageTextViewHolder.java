/*
 * Holds an icon-and-label row and reports taps on its content area to the listener. Each report
 * carries the row's current position and the matching entry from the list the adapter shares with
 * it.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

import java.util.ArrayList;

final class ImageTextViewHolder extends ViewHolder {
    private View content;
    public ImageView icon;
    public TextView text;

    public ImageTextViewHolder(View itemView, final ArrayList<EntryProfileItem> items, final ProfileActionListener listener) {
        super(itemView);
        this.content = itemView.findViewById(R.id.fl_content);
        this.text = (TextView) itemView.findViewById(R.id.profile_item_image_text);
        this.icon = (ImageView) itemView.findViewById(R.id.profile_item_image_text_icon);
        this.content.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                // The position is read at tap time rather than fixed at construction, so the index
                // follows inserts and removals. It is -1 (no position) while the row is being
                // removed or has no binding, and such taps are dropped.
                int realPosition = getAdapterPosition();
                if (realPosition != -1) {
                    listener.onItemClick(v, realPosition, (EntryProfileItem) items.get(realPosition));
                }
            }
        });
    }
}
