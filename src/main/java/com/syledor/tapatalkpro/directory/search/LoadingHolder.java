/*
 * A holder with no binding logic: the adapter builds the row's view, and it is shown unchanged.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row a search list shows while an answer is on its way.
 */
public class LoadingHolder extends RecyclerView.ViewHolder {

    public LoadingHolder(View itemView) {
        super(itemView);
    }
}
