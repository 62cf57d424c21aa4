/*
 * Shows a message someone else sent. The constructor caps the text width at the adapter's
 * avatarWidth, offers actions on a long press of the text, and makes this holder the avatar's
 * click listener. bind then fills in the sender and the text for the item at a position.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * A text message from someone else: the sender's avatar, name and room role beside the text.
 */
final class ReceivedTextMessageViewHolder extends ChatViewHolder implements View.OnClickListener {
    final ChatAdapter adapter;
    TextView messageView;

    ReceivedTextMessageViewHolder(final ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        messageView = (TextView) view.findViewById(R.id.message);
        messageView.setMaxWidth(adapter.avatarWidth);
        offerActionsOnLongPress(adapter, messageView);
        avatarView.setOnClickListener(this);
    }

    @Override
    void bind(int position) {
        ChatItem item = adapter.getItem(position);
        // The sender is bound before the text, and both read the same item that getItem returned
        // for this position.
        bindSender(adapter, position, item);
        adapter.setMessageText(messageView, item);
    }

    @Override
    public void onClick(View v) {
        // This holder is set as the click listener only on the avatar here, so the view passed on
        // is the avatar.
        passClick(adapter, v);
    }
}
