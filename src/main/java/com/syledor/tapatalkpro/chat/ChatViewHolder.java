package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vbulletin.build_890.R;

/**
 * Holds the views every chat row shares.
 */
abstract class ChatViewHolder extends BaseChatViewHolder {
    TextView timeView;
    ImageView avatarView;
    TextView userNameView;
    ImageView adminLogoView;

    /**
     * Views are looked up once per holder; an id missing from the row layout leaves its field
     * null.
     */
    ChatViewHolder(View itemView) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(R.id.time);
        avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        adminLogoView = (ImageView) itemView.findViewById(R.id.admin_logo);
    }

    /** The row's sender: the time, avatar, name and room role. */
    final void bindSender(ChatAdapter adapter, int position, ChatItem item) {
        adapter.setTimeView(timeView, position, item);
        adapter.setAvatar(avatarView, item);
        adapter.setUserName(userNameView, item);
        adapter.setRoleIcon(item, adminLogoView);
    }

    /** A long press on the view offers the message's actions. */
    final void offerActionsOnLongPress(final ChatAdapter adapter, View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    adapter.showMessageActions(v, p);
                }
                return true;
            }
        });
    }

    /** Hands a tap on one of the row's views to the adapter, with the row's position. */
    final void passClick(ChatAdapter adapter, View v) {
        int p = getAdapterPosition();
        if (p != RecyclerView.NO_POSITION) {
            adapter.onClick(v, p);
        }
    }
}
