/*
 * Bare holder for the loading row that showTapatalkLoading appends at the end of the list.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SmallLoadingViewHolder extends RecyclerView.ViewHolder {

    SmallLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
