/*
 * Holder for the loading row at the end of the search list; it has nothing to bind.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {

    final ChatSearchAdapter adapter;
    public LoadingViewHolder(ChatSearchAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;
    }
}
