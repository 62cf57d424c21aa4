/*
 * Holds the avatar and name views of one ChatUserAdapter row, so getView does not look them up
 * again.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ChatUserViewHolder {
    RoundedImageView avatarView;
    TextView nameView;
    final ChatUserAdapter adapter;

    public ChatUserViewHolder(ChatUserAdapter chatUserAdapter) {
        adapter = chatUserAdapter;
    }
}
