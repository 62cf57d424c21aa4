/*
 * Holds the views of one participant row so that ParticipantsAdapter.getView can reuse them
 * through the view's tag.
 */
package com.syledor.tapatalkpro.adapter.conversation;

import android.view.View;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ParticipantViewHolder {
    TextView nameView;
   RoundedImageView avatar;

    View ttIcon, vipIcon;
    final ParticipantsAdapter adapter;
    public ParticipantViewHolder(ParticipantsAdapter adapter){
        this.adapter = adapter;
    }
}
