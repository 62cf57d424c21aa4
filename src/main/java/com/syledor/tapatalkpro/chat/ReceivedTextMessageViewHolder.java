package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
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
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    adapter.showMessageActions(v, p);
                }
                return false;
            }
        });
        avatarView.setOnClickListener(this);
    }

    @Override
    void bind(int position) {
        ChatItem item = adapter.getItem(position);
        adapter.setTimeView(timeView, position, item);
        adapter.setAvatar(avatarView, item);
        adapter.setUserName(userNameView, item);
        adapter.setRoleIcon(item, adminLogoView);
        adapter.setMessageText(messageView, item);
    }

    @Override
    public void onClick(View v) {
        int p = getAdapterPosition();
        if (p != RecyclerView.NO_POSITION) {
            adapter.onClick(v, p);
        }
    }
}
