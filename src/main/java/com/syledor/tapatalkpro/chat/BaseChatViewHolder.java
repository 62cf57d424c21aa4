/*
 * Base RecyclerView holder whose subclasses fill their views for an adapter position in bind.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseChatViewHolder extends RecyclerView.ViewHolder {

    abstract void bind(int pos);

    public BaseChatViewHolder(View view) {
        super(view);
    }
}
