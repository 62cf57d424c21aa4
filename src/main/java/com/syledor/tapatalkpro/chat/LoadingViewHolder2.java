package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for the loading row; it binds nothing.
 */
public final class LoadingViewHolder2 extends RecyclerView.ViewHolder {
    final UserSearchAdapter adapter;

    public LoadingViewHolder2(UserSearchAdapter userSearchAdapter, View view) {
        super(view);
        this.adapter = userSearchAdapter;
    }
}
