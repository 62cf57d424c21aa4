/*
 * Spaces the three-column photo grid: each cell gets the owner's spacing above it, a full spacing
 * on the outer edges of the grid and half a spacing on inner edges, so two neighbouring cells
 * together leave one full gap.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    final ChatPhotosFragment owner;

    private GalleryItemDecoration(ChatPhotosFragment owner2) {
        owner = owner2;
    }

    // Package-visible entry to the private constructor.
    GalleryItemDecoration(ChatPhotosFragment owner2, byte accessTag) {
        this(owner2);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);



        outRect.top = owner.itemSpacing;
        // The column comes from the adapter position modulo 3; for example, position 7 is column 1
        // and gets half spacing on each side. A position of -1 matches no case and gets only the
        // top offset.
        switch (position % 3) {
            case 0:
                outRect.left = owner.itemSpacing;
                outRect.right = owner.itemSpacing / 2;
                break;
            case 1:
                outRect.left = owner.itemSpacing / 2;
                outRect.right = owner.itemSpacing / 2;
                break;
            case 2:
                outRect.left = owner.itemSpacing / 2;
                outRect.right = owner.itemSpacing;
                break;
        }
    }
}
