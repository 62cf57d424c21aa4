/*
 * Binds a text chat message: the adapter fills the time, avatar and text, and the delivery state
 * toggles the spinner and the failure icon. A long press on the text opens the message actions,
 * and taps on the avatar and failure icon go to adapter.onClick with the position read at click
 * time.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

final class TextMessageViewHolder extends BaseMessageViewHolder implements View.OnClickListener {
    final ChatAdapter adapter;
    TextView messageView;

    TextMessageViewHolder(final ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        messageView = (TextView) view.findViewById(R.id.message);
        messageView.setMaxWidth(adapter.avatarWidth);
        messageView.setLinkTextColor(
                ActivityCompat.getColor(adapter.context, R.color.all_white));
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                final int p = getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    adapter.showMessageActions(v, p);
                }
                // Returning false leaves the long press unconsumed, so the TextView's own
                // long-press handling can still run.
                return false;
            }
        });
        sendFailedView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawTypes", "WeakerAccess"})
    final void bind(final int position) {
        final ChatItem item = adapter.getItem(position);
        adapter.setTimeView(timeView, position, item);

        adapter.setAvatar(avatarView, item);

        adapter.setMessageText(messageView, item);

        // 1 shows the spinner, 0 neither view, 2 the failure icon; any other value leaves both
        // views as the recycled row had them.
        if (item.getDeliveryState() == 1) {
            progressBar.setVisibility(View.VISIBLE);
            sendFailedView.setVisibility(View.GONE);
        } else if (item.getDeliveryState() == 0) {
            progressBar.setVisibility(View.GONE);
            sendFailedView.setVisibility(View.GONE);
        } else if (item.getDeliveryState() == 2) {
            progressBar.setVisibility(View.GONE);
            sendFailedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        final int p = getAdapterPosition();
        if (p != RecyclerView.NO_POSITION) {
            adapter.onClick(v, p);
        }
    }
}
