/*
 * Bare holder for the big loading row, with no fields and nothing to bind.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class BigLoadingViewHolder extends RecyclerView.ViewHolder {

    BigLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
