package com.syledor.tapatalkpro.chat;

import android.view.View;

/**
 * The row shown above the messages while an older page loads; it binds nothing.
 */
final class LoadingMoreViewHolder extends BaseChatViewHolder {
    final ChatAdapter adapter;

    LoadingMoreViewHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    void bind(int position) {
    }
}
