package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for the loading row; it binds nothing.
 */
public final class UserSearchLoadingViewHolder extends RecyclerView.ViewHolder {
    final UserSearchAdapter adapter;

    public UserSearchLoadingViewHolder(UserSearchAdapter userSearchAdapter, View view) {
        super(view);
        this.adapter = userSearchAdapter;
    }
}
