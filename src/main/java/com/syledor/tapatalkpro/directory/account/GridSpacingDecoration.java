/*
 * Computes per-item offsets for a grid RecyclerView: items before the header offset get none, and
 * the rest are placed in columns by their index after the headers. The span count must be set, and
 * be nonzero, before layout, because the column math divides by it.
 */
package com.syledor.tapatalkpro.directory.account;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int headerCount;
    private int spanCount;
    private int spacing;
    private int edgeSpacing = -1;
    private Drawable divider = null;

    public GridSpacingDecoration() {
    }

    public final void setHeaderOffset(int count) {
        this.headerCount = count;
    }

    private int verticalSpacing;
    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public final void setHorizontalSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final void setEdgePadding(int spacing) {
        this.edgeSpacing = spacing;
    }
    public final void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if(position < headerCount) {
            outRect.set(0, 0, 0, 0);
        } else {
        int column = (position - headerCount) % spanCount;

            // Without edge padding, the outer edges get the full spacing: with 3 spans and spacing
            // 30, columns get left/right 30/10, 20/20 and 10/30, so every gap sums to 30. With
            // edge padding 12 the same grid gives 12/16, 14/14 and 16/12, which keeps 12 at both
            // edges and 30 between columns.
            if (edgeSpacing == -1) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
            } else {
                outRect.left = (column * spacing + edgeSpacing * (spanCount - 2 * column)) / spanCount;
                outRect.right = ((spanCount - (column + 1)) * spacing + 2 * (column + 1) * edgeSpacing - spanCount * edgeSpacing) / spanCount;
            }

            // Only the first row after the headers gets a top offset, while every item gets a
            // bottom one.
            if((position - headerCount) < spanCount)
                outRect.top = verticalSpacing;

            outRect.bottom = verticalSpacing;
        }
    }
}
